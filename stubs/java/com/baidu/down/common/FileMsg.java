// Stand-in for the maker's download engine: one file to download (id, url, target file, resume point).
package com.baidu.down.common;

public class FileMsg {
    public long mId;
    public String mUrl;
    public String mSavedPath;
    public String mFilename;
    public String mMimetype;
    public String mETag;
    /** bytes already on disk: the download resumes from here when the server allows ranges */
    public long mTransferredBytes;
    public long mFileLength;
}
