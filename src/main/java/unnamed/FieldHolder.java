/*
 * Holds a reflective Field, which is checked non-null at construction, and prints as that field's
 * own string form.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldHolder
{
    public final Field field;

    public FieldHolder(Field paramField)
    {
        ArgumentChecks.checkNotNull(paramField);
        this.field = paramField;
    }

    @Override
    public String toString()
    {
        return this.field.toString();
    }
}
