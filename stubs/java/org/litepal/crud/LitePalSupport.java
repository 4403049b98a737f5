// Stand-in for the LitePal ORM's LitePalSupport: base class of a model stored in its class's table.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Objects;

public class LitePalSupport {

    /** Inserts this object as a new row. */
    public boolean save() {
        // Unlike LitePal, whose save() records the new row's id in the object, this stub only
        // inserts the row and leaves the object unchanged.
        return LitePal.database(getClass()).insert(getClass().getSimpleName(), null, values(false)) != -1;
    }

    /**
     * Sets, in the rows matching conditions (where clause, then its ? arguments), the fields of this
     * object that differ from a new object's defaults. Returns the number of rows changed.
     */
    public int updateAll(String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        ContentValues values = values(true);
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.database(getClass()).update(getClass().getSimpleName(), values, where, args);
    }

    private ContentValues values(boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            Object defaults = changedOnly ? getClass().newInstance() : null;
            for (Field f : LitePal.columnFields(getClass())) {
                Object v = f.get(this);
                if (changedOnly && Objects.equals(v, f.get(defaults))) {
                    continue;
                }
                String k = f.getName();
                if (v == null) {
                    values.putNull(k);
                } else if (v instanceof String) {
                    values.put(k, (String) v);
                } else if (v instanceof Boolean) {
                    values.put(k, (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(k, ((Number) v).doubleValue());
                } else {
                    values.put(k, ((Number) v).longValue());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return values;
    }
}
