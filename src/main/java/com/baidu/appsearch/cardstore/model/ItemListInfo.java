/*
 * Holds an ordered list of string key/value pairs with hand-written externalization: a count
 * first, then each pair's key and value as objects.
 */
package com.baidu.appsearch.cardstore.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * 键值对列表信息。
 */
public class ItemListInfo implements Externalizable {

    public static class ItemPair implements Externalizable {

        public String key;

        public String value;

        /**
         * Reads key then value, the order writeExternal writes them.
         */
        @Override
        public void readExternal(ObjectInput in) throws IOException,
        ClassNotFoundException {
            this.key = (String) in.readObject();
            this.value = (String) in.readObject();
        }
        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
            out.writeObject(this.key);
            out.writeObject(this.value);
        }
    }

    public ArrayList<ItemPair> items = new ArrayList<ItemPair>();

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The count is one byte written by write(int), so it reads back as 0 to 255 and a list
        // must stay in that range to round-trip. At end of stream read returns -1 and the loop
        // does nothing. Pairs are appended to items rather than replacing them.
        int length = in.read();
        for (int i  = 0; i < length; i++) {
            ItemPair pair = new ItemPair();
            pair.readExternal(in);
            items.add(pair);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.write(items.size());
        for (ItemPair pair : items) {
            pair.writeExternal(out);
        }
    }
}
