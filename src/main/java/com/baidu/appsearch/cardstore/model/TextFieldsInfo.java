/*
 * Holds six text slots with hand-written externalization that writes them as objects in slot
 * order, one through six.
 */
package com.baidu.appsearch.cardstore.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 文本集合信息。
 */
public class TextFieldsInfo implements Externalizable {

    public String part1;

    public String part2;

    public String part3;

    public String part4;

    public String part5;

    public String part6;

    /**
     * Must read in the same order writeExternal writes. Changing one method without the other
     * shifts every later slot into the wrong field.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException,
    ClassNotFoundException {
        this.part1 = (String) in.readObject();
        this.part2 = (String) in.readObject();
        this.part3 = (String) in.readObject();
        this.part4 = (String) in.readObject();
        this.part5 = (String) in.readObject();
        this.part6 = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(this.part1);
        out.writeObject(this.part2);
        out.writeObject(this.part3);
        out.writeObject(this.part4);
        out.writeObject(this.part5);
        out.writeObject(this.part6);
    }
}
