package ilog.views.util.event;

/**
 * Base class of the typesafe event type constants.
 */
public class IlvEventType
{
	private String name;

	/**
	 * Creates an event type with the given name.
	 * @param name The name of the event type
	 */
	protected IlvEventType(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the name of this event type.
	 */
	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
