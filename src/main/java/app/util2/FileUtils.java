package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copying and deleting folders.
 */
public abstract class FileUtils
{
    /**
     * Copies everything under from into to (created when needed), sub-folders included. An
     * existing file of the same name is overwritten.
     */
    public static void copyFolder(String from, String to) throws IOException
    {
        copyFolder(from, to, new File(to).getCanonicalPath());
    }

    private static void copyFolder(String from, String to, String root) throws IOException
    {
        File target = new File(to);
        if( !target.exists() && !target.mkdirs() )
            throw new IOException("cannot create " + to);
        File[] files = new File(from).listFiles();
        if( files == null )
            return;
        for( File f : files )
        {
            File dest = new File(target, f.getName());
            if( f.isDirectory() )
            {
                // a target inside the source is not copied into itself
                if( !f.getCanonicalPath().equals(root) )
                    copyFolder(f.getAbsolutePath(), dest.getAbsolutePath(), root);
            }
            else
            {
                try( InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(dest) )
                {
                    byte[] buf = new byte[8192];
                    int n;
                    while( (n = in.read(buf)) > 0 )
                        out.write(buf, 0, n);
                }
            }
        }
    }

    /**
     * Deletes the folder and everything under it.
     */
    public static void deleteFolder(String path)
    {
        File folder = new File(path);
        File[] files = folder.listFiles();
        if( files != null )
        {
            for( File f : files )
            {
                if( f.isDirectory() )
                    deleteFolder(f.getAbsolutePath());
                else
                    f.delete();
            }
        }
        folder.delete();
    }
}
