/*
 * Keeps a text file on disk that falls back to an entry of the same name in the app's assets. The
 * constructor fixes the local path, with an optional ".raw" suffix, and the asset name.
 * writeContent or openOutputStream fill the local file. readContent prefers the local copy and
 * reads from assets only when that copy is missing or unreadable, recording which source supplied
 * the text. exists reports true if either source has the file.
 */
package com.baidu.appsearch.requestor;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.appsearch.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * asset 文件缓存
 */
public class AssetFileCache
{
    public static final String TAG = "j";
    /**
     * 文件
     */
    public File file;

    /**
     * 内容是否从asset中读取
     */
    private boolean loadedFromAssets = false;

    /**
     * May be null; then existsInAssets returns false and readAssetContent returns null.
     */
    private AssetManager assets;

    /**
     * asset文件名和本地文件名
     */
    String fileName;

    /**
     * 是否用.raw后缀
     */
    private boolean raw;

    /**
     * Only the local file gets the suffix, since fileName keeps the bare name. For example, name
     * "conf" with raw set gives dir/conf.raw on disk but still looks up asset "conf".
     */
    public AssetFileCache(String name,
            File dir,
            AssetManager assets,
            boolean raw)
    {
        fileName = name;
        if (raw)
        {
            file = new File(dir, name + ".raw");
        }
        else {
            file = new File(dir, name);
        }
        this.assets = assets;
        this.raw = raw;
    }

    /**
     * 返回是否带.raw后缀
     * @return
     */
    public boolean isRaw()
    {
        return raw;
    }

    /**
     * 新建一个此文件的OutputStream
     * 
     * @return
     */
    public OutputStream openOutputStream()
    {
        try
        {
            if (file != null)
            {
                // FileOutputStream truncates an existing file. It throws if the parent directory
                // is missing; that exception is caught here and null is returned, whereas
                // writeContent creates the directories first.
                return new FileOutputStream(file);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将数据写入缓存文件
     * 
     * @param data
     * @return 是否写入成功
     */
    public boolean writeContent(String data)
    {
        FileWriter writer = null;
        try
        {
            if (file != null)
            {

                // Parent directories are created first so the FileWriter below can open the file.
                // A failed mkdirs is not checked and shows up as an IOException from the writer.
                if (!file.getParentFile().exists())
                {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists())
                {
                    try
                    {
                        file.createNewFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                writer = new FileWriter(file);
                writer.write(data);
                // The stream is closed here on success, and the finally block closes it again,
                // which Closeable allows.
                writer.close();
                return true;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Reached when file is null or any write step threw.
        return false;

    }

    /**
     * 是否存在此文件
     * 
     * @return
     */
    public boolean exists()
    {
        // The local file is checked first; the asset listing is only read when the local file is
        // absent.
        return file.exists() || existsInAssets();
    }

    /**
     * assets里面是否有这个文件
     * 
     * @return
     */
    private boolean existsInAssets()
    {
        try
        {
            if (assets != null && !TextUtils.isEmpty(fileName))
            {
                // Only the top level of assets is listed, so a name containing a subdirectory
                // never matches. An IOException is swallowed and counts as absent.
                String[] files = assets.list("");
                for (String f : files)
                {
                    if (fileName.equals(f))
                    {
                        return true;
                    }
                }
            }
        }
        catch (IOException e)
        {
        }
        return false;
    }

    /**
     * 读取缓存内容 先从缓存文件中读出cache。如果文件不存在或读取错误，再从asset文件中读
     * 
     * @return
     */
    public String readContent()
    {
        BufferedReader reader = null;
        String cache = null;
        try
        {
            if (file != null && file.exists())
            {
                reader = new BufferedReader(new FileReader(file));
                String line = null;
                StringBuilder builder = new StringBuilder();
                // readLine drops line terminators, so the lines are joined with no separator; for
                // example, "a\nb" reads as "ab".
                while ((line = reader.readLine()) != null)
                {
                    builder.append(line);
                }
                cache = builder.toString();
            }
        }
        catch (Throwable e)
        {
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception e)
                {
                }
            }
        }

        // Null means the local file was missing or reading it failed. An empty local file yields
        // "" and does not fall back to assets.
        if (cache == null)
        {
            // 从assets拿
            cache = readAssetContent();
            // The flag is reset on every call and is true only when the asset read produced text.
            loadedFromAssets = (cache != null);
        }
        else
        {
            loadedFromAssets = false;
        }
        return cache;
    }

    public String readAssetContent()
    {
        String cache = null;
        if (assets != null)
        {
            InputStream input = null;
            try
            {
                // The bare fileName is opened, without ".raw". A missing asset throws, and the
                // exception is caught so cache stays null.
                input = assets.open(fileName);
                cache = Utility.StreamReader.readAsString(input);
            }
            catch (Throwable e)
            {
            }
            finally
            {
                if (input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        return cache;
    }
}
