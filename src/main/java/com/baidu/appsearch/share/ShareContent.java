/*
 * Serializable holder for the title, text, url, image path and image Uri of one share. The Uri
 * field is transient. The custom writeObject and readObject carry it as its string form, so a
 * ShareContent can be serialized even though android.net.Uri is not Serializable.
 */
package com.baidu.appsearch.share;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 分享内容。包含标题、图片、文本
 */
public class ShareContent implements Serializable {
    /**
     * 标题
     */
    private String title;
    /**
     * 图片存储时的绝对路径
     */
    private String imagePath;
    /**
     * 文本
     */
    private String text;
    /**
     * 分享内容的url
     */
    private String url;
    /**
     * 分享内图片的uri
     */
    private transient Uri imageUri;

    public ShareContent() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, so readObject must read it at the same position; a
        // null Uri is stored as null.
        out.writeObject(imageUri == null ? null : imageUri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        // A null string restores a null Uri; any other string is parsed back into a Uri.
        imageUri = uri == null ? null : Uri.parse(uri);
    }
}
