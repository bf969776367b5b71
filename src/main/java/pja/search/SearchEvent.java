package pja.search;

/**
 * Event sent by a search to its listener when it finds a model or finishes.
 * */
public class SearchEvent {

	public static enum Type {
		FINISHED, FOUND, FOUND_EQUAL
	};

	public Type event;
	public Object model;

	/**
	 * Set by broadCastEvent just before delivery.
	 */
	public SearchGeneric which;

	/**
	 * Leaves model null, as used for FINISHED.
	 */
	public SearchEvent(Type event) {
		super();
		this.event = event;
	}

	public SearchEvent(Type event, Object model) {
		super();
		this.event = event;
		this.model = model;
	}

	public Type getEvent() {
		return event;
	}

}
