/*
 * Static helpers that copy files out of app assets or between paths, list and extract zip
 * archives, and read a text asset into a String. The Async variants submit the blocking methods to
 * TaskExecutor and report a boolean through ResultCallback from inside that task. The public
 * methods report failure as false or null rather than through checked exceptions. The private
 * extraction path throws IOException, which unZipFiles(String, String) turns into false.
 */
package com.cmcm.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Keep
public class FileUtils
{
    /**
     * Receives false both for a failed operation and, from copyAssetsAsync, for a target that
     * already has content.
     */
    public interface ResultCallback
    {
        void onResult(boolean ok);
    }

    public static void copyAssetsAsync(final Context context, final String assetPath, final String destPath, final ResultCallback callback)
    {
        Log.e("FileUtils","--- copy assets == "+ assetPath+ ", dest = " + destPath);
        TaskExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The callback is invoked from within the submitted task, only after the copy has
                // finished.
                boolean ok = FileUtils.copyFileFromAssets(context,assetPath,new File(destPath));
                if(callback != null)
                {
                    callback.onResult(ok);
                }
            }
        });
    }

    /**
     * 从asset目录下复制文件
     *
     * @param context   context
     * @param assetsFn  assets目录下的文件名{file_name}
     * @param out       输出文件，如{path/file_name}
     * @return true 拷贝文件成功，false，预期拷贝的文件已存在或拷贝失败
     */
    public static boolean copyFileFromAssets(Context context, String assetsFn, File out)
    {
        if(null == context){
            return false;
        }
        // Only a non-empty target is skipped; an existing zero-length file is overwritten.
        if(out.exists() && out.length() > 0){
            return false;
        }
        // The parent directory of out is not created here, so a missing directory makes
        // FileOutputStream throw and the method return false.
        try (InputStream in = context.getAssets().open(assetsFn);
             FileOutputStream fos = new FileOutputStream(out)) {
            final byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    
    public static void unZipFilesAsync(final String zipPath, final String destPath,final ResultCallback callback)
    {
        TaskExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                boolean ok = unZipFiles(zipPath,destPath);
                if(callback != null)
                {
                    callback.onResult(ok);
                }
            }
        });
    }
    public static int getZipCount(String zipPath)
    {
        String[] entries = getZipEntries(zipPath);
        // A null from getZipEntries, as for a missing or non-zip file, counts as 0, the same as an
        // empty archive.
        return entries == null ? 0 : entries.length;
    }

    public static String[] getZipEntries(String zipPath)
    {
        // Names are collected in the order ZipFile.entries yields them, directory entries
        // included; any exception, such as a missing or unreadable file, returns null.
        try (ZipFile zipFile = new ZipFile(zipPath))
        {
            List<String> list = new ArrayList<>();
            Enumeration<?> enu = zipFile.entries();
            while (enu.hasMoreElements())
            {
                ZipEntry zipEntry = (ZipEntry) enu.nextElement();
                list.add(zipEntry.getName());
            }
            String[] entries = new String[list.size()];
            for (int i = 0; i < list.size(); i++)
            {
                entries[i] = list.get(i);
            }
            return entries;
        } catch (Exception eee)
        {
            return null;
        }
    }

    public static boolean unZipFiles(String zipPath, String descDir)
    {
        try
        {
            Log.e("ZipFile","--- zip path = "+zipPath+", dest = "+descDir);
            // Returns true only when every entry was extracted; on failure, files written before
            // the failing entry stay on disk.
            _unZipFiles(zipPath,descDir);
            Log.e("ZipFile","--- zip path = "+zipPath+", dest = "+descDir);
            return true;
        } catch (Exception eee)
        {
            eee.printStackTrace();
            Log.e("ZipFile","--- zip path = "+zipPath+", dest = "+descDir+","+eee.getMessage());
            return false;
        }
    }

    private static void _unZipFiles(String zipPath, String descDir) throws IOException
    {
        unZipFiles(new File(zipPath), descDir);
    }


    /**
     * 对.zip文件进行解压缩
     *
     * @param zipFile 解压缩文件
     * @param descDir 压缩的目标地址，如：D:\\测试
     * @throws IOException
     */
    @SuppressWarnings("rawtypes")
    private static void unZipFiles(File zipFile, String descDir) throws IOException
    {
        File pathFile = new File(descDir);
        if (!pathFile.exists())
        {
            pathFile.mkdirs();
        }
        ZipFile zip = new ZipFile(zipFile);
        try
        {
        // Computed once so that each entry's canonical path is compared against the same root.
        String basePath = entryBasePath(descDir);
        for (Enumeration entries = zip.entries(); entries.hasMoreElements(); )
        {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();

            // 指定解压后的文件夹+当前zip文件的名称
            String outPath = (descDir + zipEntryName).replaceAll("\\*", "/");
            // outPath joins descDir and the entry name with no separator and turns each '*' into
            // '/'. For example, "/data/out/" with "a/b.txt" gives "/data/out/a/b.txt", but
            // "/data/out" gives "/data/outa/b.txt". The canonical form must equal the base or lie
            // under it, otherwise the IOException aborts the remaining entries.
            String canonicalOut = new File(outPath).getCanonicalPath();
            if (!canonicalOut.equals(basePath) && !canonicalOut.startsWith(basePath + File.separator))
            {
                throw new IOException("Zip entry outside of target dir: " + zipEntryName);
            }
            // 判断路径是否存在,不存在则创建文件路径
            File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
            // The parent is everything before the last '/'. For a directory entry such as "img/"
            // that is the directory itself, so it is created here and then skipped by the
            // isDirectory check below.
            if (!file.exists())
            {
                file.mkdirs();
            }
            // 判断文件全路径是否为文件夹,如果是上面已经上传,不需要解压
            if (new File(outPath).isDirectory())
            {
                continue;
            }

            // Each entry's streams are closed in the inner finally even if a write fails; the
            // ZipFile itself is closed by the outer finally.
            InputStream in = zip.getInputStream(entry);
            OutputStream out = new FileOutputStream(outPath);
            try
            {
                byte[] buf1 = new byte[1024];
                int len;
                while ((len = in.read(buf1)) > 0)
                {
                    out.write(buf1, 0, len);
                }
            } finally
            {
                in.close();
                out.close();
            }
        }
        } finally
        {
            zip.close();
        }

    }

    /**
     * Gives the root that extracted paths must stay under, matching how outPath is built. With a
     * trailing separator, descDir itself is the root. Without one, its parent is, because
     * "/data/out" plus "a.txt" lands at "/data/outa.txt" inside "/data". An empty descDir resolves
     * to the working directory.
     */
    private static String entryBasePath(String descDir) throws IOException
    {
        File base = new File(descDir);
        if (!descDir.isEmpty() && !descDir.endsWith("/") && !descDir.endsWith(File.separator))
        {
            File parent = base.getAbsoluteFile().getParentFile();
            if (parent != null)
            {
                base = parent;
            }
        }
        return base.getCanonicalPath();
    }
    /**
     * 将文件src复制到dst，dst已存在时先删除
     *
     * @param src
     * @param dst
     * @return
     */
    public static boolean copyFile(File src, File dst)
    {
        // A missing source returns false before dst is touched; an existing dst is deleted first,
        // and the result of that delete is not checked.
        if (src == null || (!src.exists()))
        {
            return false;
        }
        if (dst.exists())
        {
            dst.delete();
        }

        boolean rel = false;
        FileOutputStream fos = null;
        FileInputStream fis = null;
        FileChannel channelSrc = null;
        FileChannel channelDst = null;
        try
        {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            channelSrc = fis.getChannel();
            channelDst = fos.getChannel();

            // Copies the whole source from position 0 in a single transferTo call; rel becomes
            // true once that call returns.
            channelSrc.transferTo(0, channelSrc.size(), channelDst);
            rel = true;
        } catch (Exception ec)
        {
            ec.printStackTrace();
            rel = false;
        } finally
        {
            // Each stream and channel is closed in its own try with close errors ignored, so one
            // failing close does not skip the rest.
            if (fis != null)
            {
                try
                {
                    fis.close();
                } catch (IOException e)
                {
                }
            }
            if (channelSrc != null)
            {
                try
                {
                    channelSrc.close();
                } catch (IOException e)
                {
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                }
            }
            if (channelDst != null)
            {
                try
                {
                    channelDst.close();
                } catch (IOException e)
                {
                }
            }
        }

        return rel;
    }
    public static String readFromAssets(Context context, String fileName)
    {
        // Returns null for a null context, an empty name, a missing asset or any read error. Once
        // the stream is open, the outer finally closes it on every path.
        if (context == null || TextUtils.isEmpty(fileName))
        {
            return null;
        }
        AssetManager mgr = context.getAssets();
        InputStream inStream = null;
        try
        {
            inStream = mgr.open(fileName);
            try
            {
                // readLine drops line terminators and lines are appended with no separator, so an
                // asset holding "a\nb" comes back as "ab".
                BufferedReader br = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                String content = sb.toString();
                return content;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (inStream != null)
            {
                try
                {
                    inStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
