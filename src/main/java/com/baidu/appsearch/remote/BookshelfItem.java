/*
 * Holds one bookshelf entry and supports two serialization paths. Parcelable, through
 * writeToParcel and the Parcel constructor, lets it cross process boundaries. Externalizable,
 * through writeExternal and readExternal, lets it go through object streams. Each path reads
 * fields in exactly the order its writer wrote them, so adding, removing or reordering a field
 * means changing both halves of that path together.
 */
package com.baidu.appsearch.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 一个bookshelfItem，书架展示的基本单位
 * 
 */
public class BookshelfItem implements Parcelable, Externalizable {

    /** 书籍Id */
    public String bookId;

    /** 封面图地址 */
    public String coverUrl;

    /** 名称 */
    public String name;

    /** 阅读地址 */
    public String readUrl;

    /** 加入书架的时间 */
    public Long addTime;

    /** 来源 */
    public String source;

    /** 作者 */
    public String author;

    /** 扩展信息 */
    public String extraInfo;

    /** 免费阅读开始时间 */
    public long freeStartTime;

    /** 免费阅读结束时间 */
    public long freeEndTime;

    /** 阅读进度 */
    public float readPercent;

    /** 书籍类型 */
    public int bookType;

    /** 启动的Activity */
    public String launcherActivity;

    /** 通知的ComponentName */
    public String notifyComponentName;
    
    /** 扩展字段 */
    public String bookshelfExtend;

    /** 无参构造，供Externalizable反序列化使用 */
    public BookshelfItem() {
    }
    
    /**
     * Reads fields in the same order writeToParcel writes them. Any mismatch shifts every later
     * field and corrupts the result. addTime always comes back non-null here, because it is read
     * as a primitive long.
     */
    public BookshelfItem(Parcel in) {
        bookId = in.readString();
        coverUrl = in.readString();
        name = in.readString();
        readUrl = in.readString();
        addTime = in.readLong();
        source = in.readString();
        author = in.readString();
        extraInfo = in.readString();
        freeStartTime = in.readLong();
        freeEndTime = in.readLong();
        readPercent = in.readFloat();
        bookType = in.readInt();
        launcherActivity = in.readString();
        notifyComponentName = in.readString();
        bookshelfExtend = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract for the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(coverUrl);
        dest.writeString(name);
        dest.writeString(readUrl);
        // addTime is a boxed Long, and writeLong unboxes it, so it must be set before an item is
        // parceled.
        dest.writeLong(addTime);
        dest.writeString(source);
        dest.writeString(author);
        dest.writeString(extraInfo);
        dest.writeLong(freeStartTime);
        dest.writeLong(freeEndTime);
        dest.writeFloat(readPercent);
        dest.writeInt(bookType);
        dest.writeString(launcherActivity);
        dest.writeString(notifyComponentName);
        dest.writeString(bookshelfExtend);
    }

    /**
     * Android looks up this static CREATOR to rebuild items from a Parcel. It delegates to the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<BookshelfItem> CREATOR = new Parcelable.Creator<BookshelfItem>() {

        @Override
        public BookshelfItem createFromParcel(Parcel source) {
            return new BookshelfItem(source);
        }

        @Override
        public BookshelfItem[] newArray(int size) {
            return new BookshelfItem[size];
        }

    };

    /**
     * Called on an instance made by the no-argument constructor. Each readObject must match the
     * type and position written in writeExternal.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        bookId = (String) in.readObject();
        coverUrl = (String) in.readObject();
        name = (String) in.readObject();
        readUrl = (String) in.readObject();
        // Unlike the Parcel path, this keeps addTime boxed, so a null written out is read back as
        // null.
        addTime = (Long) in.readObject();
        source = (String) in.readObject();
        author = (String) in.readObject();
        extraInfo = (String) in.readObject();
        // The primitive fields were autoboxed by writeObject. Casting back to Long, Float or
        // Integer and then unboxing restores them. A null in these positions would fail on
        // unboxing.
        freeStartTime = (Long) in.readObject();
        freeEndTime = (Long) in.readObject();
        readPercent = (Float) in.readObject();
        bookType = (Integer) in.readObject();
        launcherActivity = (String) in.readObject();
        notifyComponentName = (String) in.readObject();
        bookshelfExtend = (String) in.readObject();
    }

    /**
     * The order and boxed types here define what readExternal expects.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(bookId);
        out.writeObject(coverUrl);
        out.writeObject(name);
        out.writeObject(readUrl);
        out.writeObject(addTime);
        out.writeObject(source);
        out.writeObject(author);
        out.writeObject(extraInfo);
        // freeStartTime, freeEndTime, readPercent and bookType are autoboxed to Long, Long, Float
        // and Integer when written.
        out.writeObject(freeStartTime);
        out.writeObject(freeEndTime);
        out.writeObject(readPercent);
        out.writeObject(bookType);
        out.writeObject(launcherActivity);
        out.writeObject(notifyComponentName);
        out.writeObject(bookshelfExtend);
    }

    /**
     * Builds a diagnostic string with one labelled field per line. extraInfo is not included.
     */
    @Override
    public String toString() {
        return  "mBookId:" + bookId + "\n" + " mBookCoverUrl:"
                + coverUrl + "\n" + "mName:" + name + "\n" + "mReadUrl:" + readUrl
                + "\n" + "mAddTime:" + addTime + "\n" + "mSource:" + source
                + "\n" + "mAuthor:" + author + "\n" + "mFreeStartTime:" + freeStartTime
                + "\n" + "mFreeEndTime:" + freeEndTime + "\n" + "mReadPercent:" + readPercent
                + "\n" + "mBookType:" + bookType + "\n" + "mLauncherActivity:" + launcherActivity
                + "\n" + "mNotifyComponentName:" + notifyComponentName + "\n" + "mBookshelfExtend:"
                + bookshelfExtend + ";";
    }
    
}
