package pja.storage;

import org.junit.Assert;
import org.junit.Test;

public class TestTrieInt {
	
	@Test
	public void writeTests() {
		Assert.fail("Need to write unit tests");
	}

}
