/*
 * Pairs an Event with an int type, both set in the constructor and exposed through getters.
 */
package bridezo.beans;

public class Evenement {
	Event event;
	int type;
	public Event getEvent() {
		return event;
	}

	public int getType() {
		return type;
	}


	public Evenement(Event event, int type)
	{
		this.event=event;
		this.type=type;
	}
}
