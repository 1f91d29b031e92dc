/*
 * On Android Lollipop and later, operations on paths outside the storage whose mIsEmulated is
 * "Yes" are routed through QCL_SAFFunc document calls that use a stored external storage
 * permission entry. Other paths use plain File behavior. Each overridden operation follows the
 * same sequence. First, shouldGetPermission decides whether the path lies outside that root. Next,
 * getPermissionInfo looks up and caches the matching permission entry, and when none is found the
 * call logs a message and falls back to File. Listings and getParentFile wrap their results as
 * QCL_File with the same Context, so the same routing applies to child and parent paths.
 */
package com.lanmetro.common.library.sdcard;

import android.content.Context;
import android.os.Build;

import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class QCL_File extends File
{
    private Context mContext;
    /**
     * Permission entry covering this path, found lazily by getPermissionInfo; it stays null until
     * a match is found.
     */
    private QCL_ExternalStoragePermissionInfo mPermissionInfo = null;
    /**
     * Path fixed at construction; it is used by the permission checks and returned by
     * getAbsolutePath.
     */
    private String mPath = null;
    /**
     * Root of the emulated storage, filled lazily by shouldGetPermission.
     */
    private String mLocalStorageRoot = null;

    public QCL_File( Context context, File file )
    {
        super( file.getPath() );

        mContext = context;
        mPath = getPath();
    }

    public QCL_File( Context context, String path )
    {
        super( path );

        mContext = context;
        mPath = getPath();
    }

    public QCL_File( Context context, String parent, String name )
    {
        super( parent, name );

        mContext = context;
        mPath = getPath();
    }

    public Context getContext()
    {
        return mContext;
    }

    /**
     * Returns true when the path does not start with the first storage reported as emulated. The
     * root is cached only once found. If getStorageInfo gives null or no emulated entry, the
     * method returns true and the lookup runs again on the next call. Example: root
     * /storage/emulated/0 with path /storage/ABCD/x gives true.
     */
    public boolean shouldGetPermission()
    {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
        {
            return false;
        }

        if( mLocalStorageRoot == null ) // Lazy load
        {
            List<QCL_StorageInfo> mStorageInfos = QCL_SAFFunc.getStorageInfo( mContext );

            if( mStorageInfos != null )
            {
                for( QCL_StorageInfo storageInfo : mStorageInfos )
                {
                    if( storageInfo.mIsEmulated.equals( "Yes" ) )
                    {
                        mLocalStorageRoot = storageInfo.mAbsolutePath;
                        break;
                    }
                }
            }

            if( mLocalStorageRoot == null )
            {
                return true;
            }
        }

        return !mPath.startsWith( mLocalStorageRoot );
    }

    /**
     * For a directory the lookup uses the path itself, otherwise the parent path from
     * FilenameUtils.getFullPath. It caches the first permission entry that
     * QCL_StorageHelper.isHasSubPath accepts. A null result is not cached, so each later call
     * repeats the lookup. The operations below call this for its effect on mPermissionInfo.
     */
    public QCL_ExternalStoragePermissionInfo getPermissionInfo()
    {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
        {
            return null;
        }

        if( mPermissionInfo == null )
        {
            List<QCL_ExternalStoragePermissionInfo> permissionInfoList = QCL_SAFFunc.getExternalStoragePermissionInfo( mContext );
            String path;

            if( isDirectory() )
            {
                path = mPath;
            }
            else
            {
                path = FilenameUtils.getFullPath( mPath );
            }

            if( permissionInfoList != null && permissionInfoList.size() > 0 )
            {
                for( QCL_ExternalStoragePermissionInfo permissionInfo : permissionInfoList )
                {
                    if( QCL_StorageHelper.isHasSubPath( path, permissionInfo.mAbsolutePath ) )
                    {
                        mPermissionInfo = permissionInfo;
                        break;
                    }
                }
            }
        }

        return mPermissionInfo;
    }

    /**
     * Opens a non-appending stream positioned at pos through getOutputStream; returns null when no
     * stream could be opened.
     */
    public OutputStream seek( long pos )
    {
        OutputStream out = null;

        try
        {
            out = this.getOutputStream( false, pos );
        }
        catch( FileNotFoundException e )
        {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * From Lollipop on, writability is decided by QCL_StorageHelper for the stored path rather
     * than by File.
     */
    @Override
    public boolean canWrite()
    {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP )
        {
            return super.canWrite();
        }
        else
        {
            return QCL_StorageHelper.canWrite( mContext, mPath );
        }
    }

    /**
     * Returns the path as given at construction, so a relative path is not resolved against the
     * working directory.
     */
    @Override
    public String getAbsolutePath()
    {
        return mPath;
    }

    @Override
    public boolean createNewFile() throws IOException
    {
        boolean ret = false;

        if( !shouldGetPermission() )
        {
            ret = super.createNewFile();
        }
        else
        {
            getPermissionInfo();

            if( mPermissionInfo == null )
            {
                DebugLog.log( "CreateNewFile not get permission" );
                ret = super.createNewFile();
            }
            else
            {
                // Opening a non-appending stream through the document route creates the file;
                // success means a stream came back, and it is closed at once.
                OutputStream os = getOutputStream( false );
                ret = os != null;
                if( os != null )
                    os.close();
            }
        }

        return ret;
    }

    @Override
    public boolean renameTo( File dest )
    {
        boolean ret = false;

        if( !shouldGetPermission() )
        {
            ret = super.renameTo( dest );
        }
        else
        {
            getPermissionInfo();

            if( mPermissionInfo == null )
            {
                DebugLog.log( "Rename not get permission" );
                ret = super.renameTo( dest );
            }
            else
            {
                // The document is looked up in this file's directory under this file's name, then
                // given dest's name.
                String dir = FilenameUtils.getFullPath( getPath() );

                ret = QCL_SAFFunc.renameExternalStorageDocumentFile( mContext, mPermissionInfo, dir, getName(), dest.getName() );
            }
        }

        return ret;
    }

    @Override
    public boolean exists()
    {
        boolean ret = false;

        if( !shouldGetPermission() )
        {
            ret = super.exists();
        }
        else
        {
            getPermissionInfo();

            if( mPermissionInfo == null )
            {
                DebugLog.log( "Exists not get permission" );
                ret = super.exists();
            }
            else
            {
                // super.isDirectory reads the local file system, and its result tells the document
                // lookup whether to expect a directory.
                String dir = FilenameUtils.getFullPath( getPath() );
                ret = QCL_SAFFunc.existExternalStorageDocumentFile( mContext, mPermissionInfo, super.isDirectory(), dir, getName() );
            }
        }

        return ret;
    }

    @Override
    public boolean delete()
    {
        boolean ret = false;

        if( !shouldGetPermission() )
        {
            ret = super.delete();
        }
        else
        {
            getPermissionInfo();

            if( mPermissionInfo == null )
            {
                DebugLog.log( "Delete not get permission" );
                ret = super.delete();
            }
            else
            {
                String dir = FilenameUtils.getFullPath( getPath() );

                ret = QCL_SAFFunc.deleteExternalStorageDocumentFile( mContext, mPermissionInfo, dir, getName() );
            }
        }

        return ret;
    }

    @Override
    public void deleteOnExit()
    {
        super.deleteOnExit();
    }

    @Override
    public boolean mkdir()
    {
        boolean ret = false;

        if( !shouldGetPermission() )
        {
            ret = super.mkdir();
        }
        else
        {
            getPermissionInfo();

            if( mPermissionInfo == null )
            {
                DebugLog.log( "mkdir not get permission" );
                ret = super.mkdir();
            }
            else
            {
                String dir = FilenameUtils.getFullPath( getPath() );
                ret = QCL_SAFFunc.mkdirExternalStorageDocumentFile( mContext, mPermissionInfo, dir, getName() );
            }
        }

        return ret;
    }

    @Override
    public boolean mkdirs()
    {
        boolean ret = false;

        if( !shouldGetPermission() )
        {
            ret = super.mkdirs();
        }
        else
        {
            getPermissionInfo();

            if( mPermissionInfo == null )
            {
                DebugLog.log( "mkdirs not get permission" );
                ret = super.mkdirs();
            }
            else
            {
                String dir = FilenameUtils.getFullPath( getPath() );
                // Uses the same document call as mkdir, given this file's parent path and name.
                ret = QCL_SAFFunc.mkdirExternalStorageDocumentFile( mContext, mPermissionInfo, dir, getName() );
            }
        }

        return ret;
    }

    /**
     * Wraps each entry as a QCL_File with this Context; the returned array's runtime type is
     * QCL_File[], and an empty input gives an empty array.
     */
    private File[] convertToQCLFile( File[] files )
    {
        int nCount = files.length;
        ArrayList<File> list = new ArrayList<File>();

        for( int i = 0; i < nCount; i++ )
        {
            QCL_File file = new QCL_File( mContext, files[ i ].getPath() );
            list.add( file );
        }

        File[] outFiles = list.toArray( new QCL_File[ nCount ] );

        list.clear();

        return outFiles;
    }

    @Override
    public File[] listFiles()
    {
        File[] files = super.listFiles();

        if( files == null )
        {
            return files;
        }

        File[] outFiles = convertToQCLFile( files );
        // Clears the original array after wrapping, dropping its references to the plain File
        // entries.
        Arrays.fill( files, null );

        return outFiles;
    }

    @Override
    public File[] listFiles( FilenameFilter filter )
    {
        File[] files = super.listFiles( filter );

        if( filter == null || files == null )
        {
            return files;
        }

        File[] outFiles = convertToQCLFile( files );
        Arrays.fill( files, null );

        return outFiles;
    }

    @Override
    public File[] listFiles( FileFilter filter )
    {
        // Goes through listFiles() so the filter receives wrapped QCL_File entries, and the result
        // holds those same objects.
        File[] files = listFiles();

        if( filter == null || files == null )
        {
            return files;
        }

        List<File> matches = new ArrayList<File>( files.length );
        for( File file : files )
        {
            if( filter.accept( file ) )
            {
                matches.add( file );
            }
        }

        return matches.toArray( new QCL_File[ matches.size() ] );
    }

    @Override
    public File getParentFile()
    {
        File parent = super.getParentFile();

        if( parent == null )
        {
            return null;
        }

        // Keeps the Context so the parent is routed the same way as this file.
        return new QCL_File( mContext, parent.getPath() );
    }

    public OutputStream getOutputStream( boolean isAppend ) throws FileNotFoundException
    {
        // A seekPos of -1 means no seek, so the local stream truncates or appends according to
        // isAppend.
        return getOutputStream( isAppend, -1 );
    }

    public OutputStream getOutputStream( boolean isAppend, long seekPos ) throws FileNotFoundException
    {
        boolean bIsExSDCard = false;
        OutputStream out = null;

        // The document route is used only when the path needs permission and a matching entry
        // exists; otherwise the local branch runs even for a path outside the emulated root.
        if( shouldGetPermission() )
        {
            getPermissionInfo();

            if( mPermissionInfo != null )
            {
                bIsExSDCard = true;
            }
        }

        try
        {
            // Locally, writes start at seekPos when it is positive, otherwise they append when
            // isAppend is set or truncate the file.
            if( !bIsExSDCard )
            {
                if( seekPos > 0 )
                {
                    // Mode rw creates a missing file and does not truncate, so bytes past the
                    // written range stay. Example: writing 50 bytes at seekPos 100 into a 500-byte
                    // file replaces bytes 100 to 149 and keeps the rest; isAppend is not used
                    // here.
                    RandomAccessFile raf = new RandomAccessFile( this, "rw" );
                    raf.seek( seekPos );
                    out = Channels.newOutputStream( raf.getChannel() );
                }
                else
                    out = new FileOutputStream( this, isAppend );
            }
            else
                out = QCL_SAFFunc.openExternalStorageDocumentFile( mContext, mPermissionInfo, getPath(), isAppend );
        }
        catch( IOException e )
        {
            // Any IOException, including FileNotFoundException, ends here, so failure shows up as
            // a null return rather than a thrown exception.
            e.printStackTrace();
        }

        return out;
    }


}
