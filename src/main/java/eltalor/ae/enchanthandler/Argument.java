/*
 * Stores one argument slot; assign sets value, type and optional flag together, and the getters
 * return them.
 */
package eltalor.ae.enchanthandler;

public class Argument
{
    private ArgumentType type;
    private Object value = null;
    private boolean optional = false;

    public void assign(Object value, ArgumentType type, boolean optional)
    {
        this.value = value;
        this.type = type;
        this.optional = optional;
    }

    /**
     * True only when a non-null value was assigned, whatever the type or optional flag.
     */
    public boolean hasValue()
    {

        if( value != null )
            return true;
        return false;
    }
 
    public ArgumentType getType()
    {
        return type;
    }

    public boolean isOptional()
    {
        return optional;
    }

    public Object getValue()
    {
        return value;
    }
}
