/*
 * Reads the device's MediaStore to build album and media lists as QCL_DeviceAlbumItem objects.
 * getAlbumListFromDevice and getDeviceAlbumByBucketId query images and then videos, and pass each
 * cursor to detectAlbumInDevice. That method merges rows that share a bucket id into one album and
 * sums their counts through conflictAlbumIdx, and sortAlbum then orders the result.
 * getPhotoListFromDevice does the same for one bucket through detectPhotoInDevice and sortPhotos,
 * marking items 1 for image and 2 for video. The detect methods append to the caller's list and
 * close the cursor they receive, and because images are read first, an album present in both keeps
 * the image row's name, id and thumbnail.
 */
package com.lanmetro.base.wrapper.utility;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.sdcard.QCL_FileUtils;
import com.lanmetro.common.library.util.QCL_HelperUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds no state: every method is static and works only on its arguments.
 */
public class QBW_DeviceAlbumHelper
{

    /**
     * Returns one album per image or video bucket, ordered by sortAlbum. If an exception escapes
     * before the sort, the albums gathered so far are returned unsorted.
     */
    public static ArrayList<QCL_DeviceAlbumItem> getAlbumListFromDevice(Context context)
    {
        ArrayList<QCL_DeviceAlbumItem> mAlbumList = new ArrayList<QCL_DeviceAlbumItem>();
        Cursor cursor = null;
        try
        {

            // The seventh entry, count(_id), is read by position 6 in detectAlbumInDevice, so the
            // projection order must stay as it is. With the grouping below it gives the item count
            // of each bucket, while the other columns come from one row of that bucket.
            String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA, "count(_id)" };
            // Relies on the provider wrapping the selection in parentheses, so closing and
            // reopening one here turns the clause into ( 1=1) group by (bucket_id), one row per
            // bucket.
            String selection = " 1=1" + ") group by (" + "bucket_id";
            String orderBy = "";

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, orderBy);
            // detectAlbumInDevice closes this cursor before the variable is reassigned below.
            detectAlbumInDevice(cursor, mAlbumList);

            projection = new String[] { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATA, "count(_id)" };
            selection = " 1=1" + ") group by (" + "bucket_id";
            orderBy = "";

            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, null, orderBy);
            // Buckets already listed from images are merged by bucket id, so an album of 5 images
            // and 2 videos ends with count 7.
            detectAlbumInDevice(cursor, mAlbumList);

            sortAlbum(mAlbumList);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return mAlbumList;
    }

    /**
     * Builds the single album for one bucket id from its images and videos, or returns null when
     * no album item was produced.
     */
    public static QCL_DeviceAlbumItem getDeviceAlbumByBucketId(Context context, String bucketId)
    {
        ArrayList<QCL_DeviceAlbumItem> mAlbumList = new ArrayList<QCL_DeviceAlbumItem>();
        Cursor cursor = null;
        try
        {
            // There is no grouping clause here, so count(_id) aggregates every row matching the
            // bucket filter into a single result row per query.
            String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA, "count(_id)" };
            String selection = MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
            // The same argument array is reused by the video query below.
            String[] selectionArgs = new String[] { bucketId };
            String orderBy = "";

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, orderBy);
            detectAlbumInDevice(cursor, mAlbumList);

            projection = new String[] { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATA, "count(_id)" };
            selection = MediaStore.Video.VideoColumns.BUCKET_ID + "=?";
            orderBy = "";

            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, orderBy);
            detectAlbumInDevice(cursor, mAlbumList);

            sortAlbum(mAlbumList);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // The image and video rows carry the same bucket id and merge into one item, so the first
        // element is the album.
        if (mAlbumList.size() > 0)
        {
            return mAlbumList.get(0);
        }
        return null;
    }

    /**
     * Lists every image (type 1) and video (type 2) in bucket curAlbumId, in the descending date
     * order produced by sortPhotos.
     */
    public static ArrayList<QCL_DeviceAlbumItem> getPhotoListFromDevice(Context context, String curAlbumId)
    {
        ArrayList<QCL_DeviceAlbumItem> mPhotoList = new ArrayList<QCL_DeviceAlbumItem>();

        Cursor cursor = null;
        try
        {
            // Select for all image
            String[] projectionOfImage = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.ORIENTATION };
            // Select for all video
            String[] projectionOfVideo = { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.HEIGHT, MediaStore.Video.VideoColumns.WIDTH };
            // Make the query : image
            String IMAGE_BUCKET_ID = MediaStore.Images.Media.BUCKET_ID;
            String filterId = IMAGE_BUCKET_ID + " = ?"; // where id is equal to
            String[] filterArgs = new String[] { curAlbumId };
            // Ordering by _ID only shapes the raw cursor; the final order comes from sortPhotos.
            String order = MediaStore.Images.Media._ID;

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionOfImage, filterId, filterArgs, order);
            detectPhotoInDevice(cursor, 1, curAlbumId, mPhotoList); // 1: image
            // Make the query : video
            IMAGE_BUCKET_ID = MediaStore.Video.Media.BUCKET_ID;
            filterId = IMAGE_BUCKET_ID + " = ?"; // where id is equal to
            order = MediaStore.Video.Media._ID;

            // filterArgs still holds curAlbumId. The video projection has no orientation column,
            // and detectPhotoInDevice reads that column only for type 1.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionOfVideo, filterId, filterArgs, order);
            detectPhotoInDevice(cursor, 2, curAlbumId, mPhotoList); // 2: video

            sortPhotos(mPhotoList);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return mPhotoList;
    }

    /**
     * Sorts in place in descending order of getDate() by negating QCL_HelperUtil.compareString. A
     * null or empty list is left untouched.
     */
    public static void sortPhotos(ArrayList<QCL_DeviceAlbumItem> photoList)
    {
        if (photoList != null && photoList.size() > 0)
        {
            Collections.sort(photoList, new Comparator<Object>() {
                public int compare(Object o1, Object o2)
                {
                    QCL_DeviceAlbumItem photoArticle1 = (QCL_DeviceAlbumItem) o1;
                    QCL_DeviceAlbumItem photoArticle2 = (QCL_DeviceAlbumItem) o2;
                    return (QCL_HelperUtil.compareString(photoArticle1.getDate(), photoArticle2.getDate()) * (-1));
                }
            });
        }
    }

    /**
     * Appends one item per cursor row and reads columns by name, so projection order does not
     * matter. itemType 1 selects the image columns and any other value selects the video columns.
     * The cursor is closed here on every path, and an exception mid-loop keeps the items added
     * before it.
     */
    public static void detectPhotoInDevice(Cursor cursor, int itemType, String curAlbumId, ArrayList<QCL_DeviceAlbumItem> photoList)
    {
        try
        {
            if (cursor != null)
            {
                int box = 0;
                // moveToFirst returns false for an empty cursor, so nothing is added and the
                // do-while never reads a missing row.
                if (cursor.moveToFirst())
                { // if table NOT empty
                    do
                    {
                        // Every field is read with getString, so height, width and the date arrive
                        // as text.
                        String path = "", date = "", name = "", mime = "", height = "", width = "";
                        QCL_DeviceAlbumItem photoArticle = new QCL_DeviceAlbumItem();
                        if (itemType == 1)
                        { // for image
                            box = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            path = cursor.getString(box);
                            box = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                            date = cursor.getString(box);
                            box = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                            name = cursor.getString(box);
                            box = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
                            mime = cursor.getString(box);
                            box = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                            height = cursor.getString(box);
                            box = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                            width = cursor.getString(box);
                        } else
                        { // for video
                            box = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                            path = cursor.getString(box);
                            box = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);
                            date = cursor.getString(box);
                            box = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                            name = cursor.getString(box);
                            box = cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
                            mime = cursor.getString(box);
                            box = cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT);
                            height = cursor.getString(box);
                            box = cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH);
                            width = cursor.getString(box);
                        }
                        // Set the photo data to a photo model
                        photoArticle.setThumbnailPath(path);
                        photoArticle.setItemType(itemType);
                        photoArticle.setDate(date);
                        // The bucket id is taken from the argument because neither photo
                        // projection includes that column.
                        photoArticle.setBucketId(curAlbumId);
                        photoArticle.setAlbumName(name);
                        photoArticle.setMimeType(mime);
                        photoArticle.setHeight(height);
                        photoArticle.setWidth(width);

                        if (itemType == 1)
                        {
                            // Here box holds the orientation value, not a column index. It is
                            // applied only when it is not -1; otherwise the item keeps its
                            // default.
                            box = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                            if (box != -1)
                            {
                                photoArticle.setOrientation(box);
                            }
                        }
                        // Put the photo model to the photoList.
                        photoList.add(photoArticle);
                    } while (cursor.moveToNext()); // until EOF (End Of File)
                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Orders albums in place: Camera first, then Screenshots, then the rest by
     * QCL_HelperUtil.compareString on the name, with null names compared as empty. For example,
     * Pictures, Screenshots, Camera becomes Camera, Screenshots, Pictures.
     */
    public static void sortAlbum(ArrayList<QCL_DeviceAlbumItem> albumList)
    {
        if (albumList != null && albumList.size() > 0)
        {
            Collections.sort(albumList, new Comparator<Object>() {
                public int compare(Object o1, Object o2)
                {
                    QCL_DeviceAlbumItem photoArticle1 = (QCL_DeviceAlbumItem) o1;
                    QCL_DeviceAlbumItem photoArticle2 = (QCL_DeviceAlbumItem) o2;

                    String type1 = photoArticle1.getAlbumName();
                    String type2 = photoArticle2.getAlbumName();
                    // Sort by camera first.
                    if ("Camera".equals(type1) != "Camera".equals(type2))
                    {
                        if ("Camera".equals(type1))
                        {
                            return -1;
                        }
                        return 1;
                    }
                    // Then screenshot.
                    else if ("Screenshots".equals(type1) != "Screenshots".equals(type2))
                    {
                        if ("Screenshots".equals(type1))
                        {
                            return -1;
                        }
                        return 1;
                    }
                    // Final, sort by the name.
                    return (QCL_HelperUtil.compareString(type1 == null ? "" : type1, type2 == null ? "" : type2));
                }
            });
        }
    }

    /**
     * Turns each grouped row into an album item and adds it, or folds its count into the existing
     * album with the same bucket id. Columns are looked up through the Images constants, whose
     * names match the columns of the video projections the callers pass.
     */
    public static void detectAlbumInDevice(Cursor cursor, ArrayList<QCL_DeviceAlbumItem> albumList)
    {
        int box = 0;
        try
        {
            if (cursor != null)
            {
                // moveToNext from the start position visits every row, and an empty cursor adds
                // nothing.
                while (cursor.moveToNext())
                {
                    String name = "", filepath = "", prefix = "", dateTaken = "";
                    int counter = 0;
                    QCL_DeviceAlbumItem albumArticle = new QCL_DeviceAlbumItem();

                    box = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    String bucketId = cursor.getString(box);
                    box = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    name = cursor.getString(box);
                    long IdL = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    String Id = String.valueOf(IdL);
                    box = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    String diaplayName = cursor.getString(box);
                    box = cursor.getColumnIndex(MediaStore.MediaColumns.DATA); // full file path
                    filepath = cursor.getString(box);
                    // Strips the album folder and file name from the path to leave the parent
                    // directory. For example, /storage/emulated/0/DCIM/Camera/IMG_1.jpg in album
                    // Camera gives /storage/emulated/0/DCIM.
                    prefix = filepath.replace("/" + name + "/" + diaplayName, "");
                    box = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN); // datetaken time
                    dateTaken = cursor.getString(box);
                    // Position 6 is count(_id), the seventh entry of each caller's projection.
                    box = 6; // count
                    counter = cursor.getInt(box);

                    albumArticle.setBucketId(bucketId);
                    albumArticle.setAlbumName(name);
                    albumArticle.setAlbumId(Id);
                    albumArticle.setPrefix(prefix);
                    albumArticle.setThumbnailPath(filepath);
                    albumArticle.setCount(counter);

                    // Add a new album, or merge its count into the album with the same bucket id.
                    int idx = conflictAlbumIdx(albumArticle.getBucketId(), albumList);
                    if (idx == -1)
                    {
                        // Type 0 marks an album entry, distinct from the 1 and 2 that
                        // detectPhotoInDevice gives media items.
                        albumArticle.setItemType(0);
                        albumList.add(albumArticle);
                    }
                    // Counts conflict album.
                    else
                    {
                        if (idx < albumList.size()) {
                            // The merged album keeps the first row's name, id, prefix and
                            // thumbnail; only its count grows.
                            int itemCount = counter + albumList.get(idx).getCount();
                            albumList.get(idx).setCount(itemCount);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Linear search that returns the index of the first album whose bucket id equals path, or -1.
     * With a null path, equals throws on a non-empty list, and the catch turns that into -1.
     */
    public static int conflictAlbumIdx(String path, ArrayList<QCL_DeviceAlbumItem> albumList)
    {

        try
        {
            for (int i = 0; i < albumList.size(); i++)
            {
                if (path.equals(albumList.get(i).getBucketId()))
                {
                    return i;
                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Collects each album's prefix in list order and lets QCL_FileUtils.findLongestCommonPrefix
     * compute the shared leading part.
     */
    public static String findLongestCommonPrefix(ArrayList<QCL_DeviceAlbumItem> albumList)
    {
        ArrayList<String> list = new ArrayList<String>();
        for (QCL_DeviceAlbumItem albumArticle : albumList)
        {
            list.add(albumArticle.getPrefix());
        }
        return QCL_FileUtils.findLongestCommonPrefix(list);
    }

}
