/*
 * Keeps typed properties in a "properties" table, one row per group id and key, with the value
 * stored as an encoded blob next to its value_type and flag. Each operation calls
 * SettingPropertyProvider.isSameProcess() to pick a path. In the same process it uses the
 * PropertyDatabase directly; otherwise it goes through the ContentResolver at the provider's
 * properties URI with the same table, columns and selection. Writes turn the item's value into
 * bytes with encodeValue, and reads rebuild it with decodeValue using the stored value_type.
 * saveProperties combines the single-row delete, existence check, update and insert methods for
 * each key of a map.
 */
package com.baidu.appsearch.config.properties;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/************************************************************************** 
 * The <code> SettingPropertyStore </code> class is used to save and get the properties
 **************************************************************************/
class SettingPropertyStore {

    /**
     * Set once in the constructor to the application context, not the caller's context, so the
     * store does not keep a shorter-lived context reachable.
     */
    private Context context;

    SettingPropertyStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Looks up the database through the helper on every call instead of caching it in a field.
     */
    private PropertyDatabase getDatabase() {
        return PropertyDbHelper.getInstance(context).getPropertyDatabase();
    }

    /**
     * 新增一个属性
     * 
     * @param item 为要插入的属性的值
     * @return 返回是否插入成功
     */
    public boolean insertProperty(PropertyItem item) {
        ContentValues values = new ContentValues();
        // The group id column is filled from the item itself; insert takes no separate group
        // argument.
        values.put("group_id", item.getId());
        values.put("prop_key", item.getKey());
        values.put("prop_value", encodeValue(item));
        values.put("value_type", item.getValueType());
        values.put("flag", item.getFlag());
        // In process, the insert result is taken as the row id. Across processes, the row id is
        // parsed from the last path segment of the returned URI, so the provider must answer with
        // a URI ending in a numeric id or parseLong throws.
        long rowId = SettingPropertyProvider.isSameProcess() ? getDatabase().insert(
                "properties", null, values) : Long.parseLong(context.getContentResolver()
                .insert(SettingPropertyProvider.getPropertiesUri(context), values)
                .getLastPathSegment());
        // -1 is the value treated as a failed insert; any other row id counts as success.
        return rowId != -1L;
    }

    /**
     * 更新一个属性
     * 
     * @param item 更新属性对应的值
     * @return 返回是否更新成功
     */
    public boolean updateProperty(PropertyItem item) {
        // group_id and prop_key are left out of the values: they only pick the row through the
        // selection below, so an update never moves a property to another group or key.
        ContentValues values = new ContentValues();
        values.put("prop_value", encodeValue(item));
        values.put("value_type", item.getValueType());
        values.put("flag", item.getFlag());
        int row = SettingPropertyProvider.isSameProcess() ? getDatabase().update("properties",
                values, "group_id=? and prop_key=?",
                new String[] {
                        String.valueOf((item.getId())), item.getKey()
                }) : context.getContentResolver().update(
                SettingPropertyProvider.getPropertiesUri(context), values,
                "group_id=? and prop_key=?",
                new String[] {
                        String.valueOf((item.getId()))
                        , item.getKey()
                });
        // Success means the selection matched at least one row.
        return row > 0;
    }

    /**
     * 删除一个 property 属性
     * 
     * @param groupId 表示要删除的 property 对应的群id key
     * @param key 要删除的属性的 key
     * @return 返回是否删除成功呢
     */
    public boolean deleteProperty(long groupId, String key) {
        // Both paths delete by the same group-and-key selection; the returned row count decides
        // the boolean.
        int row = SettingPropertyProvider.isSameProcess() ? getDatabase().delete("properties",
                "group_id=? and prop_key=?",
                new String[] {
                        String.valueOf(groupId), key
                }) : context.getContentResolver().delete(
                SettingPropertyProvider.getPropertiesUri(context), "group_id=? and prop_key=?",
                new String[] {
                        String.valueOf(groupId), key
                });
        return row > 0;
    }

    /**
     * 删除组下面的所有 property
     * 
     * @param groupId 要删除属性对应的 gid
     */

    public void deleteGroup(long groupId) {
        // Removes every property of the group by selecting on group_id alone; the affected row
        // count is discarded in both paths.
        if (SettingPropertyProvider.isSameProcess()) {
            getDatabase().delete("properties", "group_id=?",
                    new String[] {
                            String.valueOf(groupId)
                    });
        } else {
            context.getContentResolver().delete(SettingPropertyProvider.getPropertiesUri(context),
                    "group_id=?",
                    new String[] {
                            String.valueOf(groupId)
                    });
        }
    }

    /**
     * <code> getProperty </code> Get single property value by group id and key.
     * 
     * @param groupId 查找属性对应的 gid
     * @param key 属性的 key
     * @return 返回需要查找的属性对象
     */

    public PropertyItem getProperty(long groupId, String key) {
        // Without the legacy database this returns null without querying, the same answer as a
        // missing key.
        if (!PropertyDbHelper.isLegacyDbPresent(context)) {
            return null;
        }
        Cursor cursor = null;
        PropertyItem propertyItem = null;
        try {
            // The projection order prop_value, value_type, flag must match the column indexes 0, 1
            // and 2 read below.
            cursor = SettingPropertyProvider.isSameProcess() ? getDatabase().query("properties",
                    new String[] {
                            "prop_value", "value_type", "flag"
                    }, "group_id=? and prop_key=?",
                    new String[] {
                            String.valueOf(groupId), key
                    }, null, null, null) : context.getContentResolver().query(
                    SettingPropertyProvider.getPropertiesUri(context), new String[] {
                            "prop_value", "value_type", "flag"
                    }, "group_id=? and prop_key=?",
                    new String[] {
                            String.valueOf(groupId), key
                    }, null);
            // Only the first matching row is read; any further rows with the same group and key
            // are ignored.
            if (cursor.moveToNext()) {
                byte[] valueArray = cursor.getBlob(0);
                // value_type and flag are read as ints and narrowed to bytes, the width that
                // PropertyItem and decodeValue take.
                byte type = (byte) cursor.getInt(1);
                byte flag = (byte) cursor.getInt(2);
                Object object = decodeValue(type, valueArray);
                propertyItem = new PropertyItem(groupId, key, object, type);
                propertyItem.setFlag(flag);
            }
            // The finally block closes the cursor before this value reaches the caller.
            return propertyItem;
        } catch (Exception e) {
            // A failure while querying or decoding is printed and then swallowed; the method falls
            // through and returns whatever item was built, usually null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return propertyItem;
    }

    /**
     * 得到属于同一组的属性
     * 
     * @param groupId 群组的 gid
     * @return 返回属于该群的 HashMap <String, PropertyItem> 的对象
     */
    public HashMap<String, PropertyItem> getGroupProperties(long groupId, boolean ifreadflag) {
        // The map is created before the database check, so callers get an empty map rather than
        // null when there is nothing to read.
        HashMap<String, PropertyItem> result = new HashMap<String, PropertyItem>();

        if (!PropertyDbHelper.isLegacyDbPresent(context)) {
            return result;
        }

        Cursor cursor = null;
        try {
            cursor = SettingPropertyProvider.isSameProcess() ? getDatabase().query(
                    "properties", new String[] {
                            "prop_key", "prop_value", "value_type", "flag"
                    }, "group_id=?",
                    new String[] {
                        String.valueOf(groupId)
                    }, null, null, null)
                    : context.getContentResolver().query(
                            SettingPropertyProvider.getPropertiesUri(context), new String[] {
                                    "prop_key", "prop_value", "value_type", "flag"
                            }, "group_id=?",
                            new String[] {
                                String.valueOf(groupId)
                            }, null);
            // Indexes 0 to 3 follow the projection order. Rows are keyed by prop_key, so a later
            // row with the same key replaces an earlier one.
            while (cursor.moveToNext()) {
                String key = cursor.getString(0);
                byte[] valueArray = cursor.getBlob(1);
                byte type = (byte) cursor.getInt(2);
                byte flag = (byte) cursor.getInt(3);
                Object object = decodeValue(type, valueArray);
                PropertyItem propertyItem = new PropertyItem(groupId, key, object, type);
                propertyItem.setFlag(flag);
                result.put(key, propertyItem);
            }
        } catch (Exception e) {
            // On an exception, the map still holds the rows decoded before the failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 判断有没有该 key 对应的属性
     * 
     * @param groupId 组 id
     * @param key 所要查询的属性对应的 key
     */

    public boolean hasProperty(long groupId, String key) {
        if (!PropertyDbHelper.isLegacyDbPresent(context)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Only _id is projected, because existence is the only thing asked.
            cursor = SettingPropertyProvider.isSameProcess() ? getDatabase().query(
                    "properties", new String[] {
                        "_id"
                    }, "group_id=? and prop_key=?",
                    new String[] {
                            String.valueOf(groupId), key
                    }, null, null, null) : context.getContentResolver().query(
                    SettingPropertyProvider.getPropertiesUri(context), new String[] {
                        "_id"
                    }, "group_id=? and prop_key=?",
                    new String[] {
                            String.valueOf(groupId), key
                    }, null);
            // True as soon as one row matches; the finally block closes the cursor before
            // returning.
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 存入属性
     * 
     * @param groupId 群 gid
     * @param map 属性的 HashMap
     */
    public void saveProperties(long groupId, HashMap<String, PropertyItem> map) {
        // A null map is a no-op; an empty map runs the loop zero times.
        if (map == null) {
            return;
        }
        if (SettingPropertyProvider.isSameProcess()) {
            PropertyDatabase db = getDatabase();
            // In process, the whole batch runs inside one transaction. It is marked successful
            // only if every key is handled without an exception; an exception skips the mark, and
            // endTransaction still runs in finally.
            db.beginTransaction();
            try {
                Set<String> keySet = map.keySet();
                for (String key : keySet) {
                    PropertyItem item = map.get(key);
                    // A null value in the map means the key is removed from the group.
                    if (item == null) {
                        deleteProperty(groupId, key);

                    } else {
                        // The existence check chooses update or insert. Both take the group from
                        // item.getId(), while the delete and the check use the groupId argument.
                        if (hasProperty(groupId, key)) {
                            updateProperty(item);
                        } else {
                            insertProperty(item);
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } else {
            // Across processes there is no transaction: each key is a separate provider call, so a
            // failure partway through leaves the earlier keys written.
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                PropertyItem item = map.get(key);
                if (item == null) {
                    deleteProperty(groupId, key);

                } else {
                    if (hasProperty(groupId, key)) {
                        updateProperty(item);
                    } else {
                        insertProperty(item);
                    }
                }
            }
        }
    }

    private byte[] encodeValue(PropertyItem item) {
        Object valueObject = item.getValue();
        // A null value yields a null blob, which decodeValue turns back into null.
        if (valueObject == null) {
            return null;
        }
        byte[] valueArray = null;
        byte type = item.getValueType();
        switch (type) {
            // A boolean is stored as a single byte: 1 for true, 0 for false.
            case 1: // boolean
                boolean booleanValue = item.getBooleanValue();
                valueArray = new byte[] {
                    (byte) (booleanValue ? 1 : 0)
                };
                break;
            case 2: // int
                int intValue = item.getIntValue();
                // Numbers are stored as decimal text in the default charset. For example, 42
                // becomes the bytes of "42", which decodeValue parses back with Integer.valueOf.
                valueArray = String.valueOf(intValue).getBytes();
                break;
            case 3: // float
                float floatValue = item.getFloatValue();
                valueArray = String.valueOf(floatValue).getBytes();
                break;
            case 4: // string
                String strValue = item.getStringValue();
                valueArray = strValue.getBytes();
                break;
            case 5: // string set
                Set<String> strSetValue = item.getStringSetValue();
                byte[][] stringBytes = null;
                int length = strSetValue.size();
                // Starts at 4 to reserve the leading element count.
                int totalLen = 4;
                if (length > 0) {
                    stringBytes = new byte[length][];
                    int i = 0;
                    Iterator<String> ite = strSetValue.iterator();
                    while (ite.hasNext()) {
                        String element = ite.next();
                        stringBytes[i] = element.getBytes();
                        // four byte store each string length
                        totalLen += 4 + stringBytes[i].length;
                        i++;
                    }
                }
                // ByteBuffer writes big-endian by default, which is the order readInt expects when
                // decoding.
                ByteBuffer buffer = ByteBuffer.allocate(totalLen);
                // first four byte store the array length
                buffer.putInt(length);
                // stringBytes stays null for an empty set. Then only the count 0 is written,
                // giving a 4-byte blob.
                for (int j = 0; j < length && stringBytes != null; j++) {
                    byte[] bytes = stringBytes[j];
                    int len = bytes.length;
                    buffer.putInt(len);
                    buffer.put(bytes);
                }
                valueArray = buffer.array();
                break;
            case 6: // long
                long longValue = item.getLongValue();
                valueArray = String.valueOf(longValue).getBytes();
                break;
            // An unrecognised type yields a null blob, the same as a null value.
            default:
                break;
        }
        return valueArray;
    }

    private Object decodeValue(byte type, byte[] valueArray) {
        if (valueArray == null) {
            return null;
        }
        Object valueObject = null;
        switch (type) {
            case 1: // boolean
                // Only a byte equal to 1 decodes as true; any other byte decodes as false.
                byte boolByte = valueArray[0];
                valueObject = boolByte == 1;
                break;
            case 2: // int
                String intStr = new String(valueArray);
                valueObject = Integer.valueOf(intStr);
                break;
            case 3: // float
                String strFloat = new String(valueArray);
                valueObject = Float.valueOf(strFloat);
                break;
            case 4: // string
                String strValue = new String(valueArray);
                valueObject = strValue;
                break;
            case 5: // string set
                // Reverses the layout written by encodeValue. Tracing the 15-byte example: the
                // count 2 is at offset 0, a length of 2 at offset 4 gives "ab" at 8 to 9, and a
                // length of 1 at offset 10 gives "c" at 14, ending at 15.
                int offset = 0;
                int length = readInt(valueArray, offset);
                // Elements come back in a HashSet, so their stored order is not kept.
                Set<String> strSetValue = new HashSet<String>();
                offset += 4;
                for (int i = 0; i < length; i++) {
                    int byteLen = readInt(valueArray, offset);
                    offset += 4;
                    String ite = new String(valueArray, offset, byteLen);
                    offset += byteLen;
                    strSetValue.add(ite);
                }
                valueObject = strSetValue;
                break;
            case 6: // long
                String strLong = new String(valueArray);
                valueObject = Long.valueOf(strLong);
                break;
            // An unrecognised type decodes to null even when a blob is present.
            default:
                break;
        }
        return valueObject;
    }

    /**
     * Reads four bytes at offset as a big-endian int, matching ByteBuffer.putInt.
     */
    private int readInt(byte[] bytes, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            // The mask stops a negative byte from sign-extending. Because the shifted bytes never
            // overlap, adding them gives the same result as OR-ing them. Example: 00 00 01 02
            // gives 256 + 2 = 258.
            value += (bytes[i + offset] & 0x000000FF) << shift;
        }
        return value;
    }
}
