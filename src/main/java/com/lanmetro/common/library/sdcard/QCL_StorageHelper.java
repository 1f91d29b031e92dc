package com.lanmetro.common.library.sdcard;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.lanmetro.common.library.util.QCL_AndroidVersion;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

public class QCL_StorageHelper {

	/**
	 * Binary units: 1 KB is 1024 bytes.
	 */
	public static final long SIZE_KB = 1024l;
	public static final long SIZE_MB = 1024l * 1024l;
	public static final long SIZE_GB = 1024l * 1024l * 1024l;

	// External SD card access
	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	
	final static private String TAG = "StorageHelper -- ";

	private static ArrayList<String> mMounts = new ArrayList<String>();
	private static ArrayList<String> mVold = new ArrayList<String>();

	private static String mDefaultSdPath;
	private static String[] mPaths;
	private static String[] mLabels;	
	private static int count = 0;

	private static List<QCL_StorageInfo> storageInfoList = null;
	
	/**
	 * getStorageInfo must run before setProperties, which turns mMounts into mPaths and mLabels
	 * and then clears it. With a null context, mMounts is left unchanged and setProperties labels
	 * whatever it already holds.
	 */
	static public void determineStorageOptions(Context context) {
		getStorageInfo(context);

		setProperties();

	}

	private static void getStorageInfo(Context context) {
		if(context == null){
			return;
		}
		storageInfoList = QCL_SAFFunc.getStorageInfo(context);
		if(storageInfoList != null && storageInfoList.size() > 0){
			for(QCL_StorageInfo storageInfo: storageInfoList){
				// mMounts is appended to, not replaced. Only setProperties empties it.
				mMounts.add(storageInfo.mAbsolutePath);
			}
			mPaths = new String[mMounts.size()];
			mMounts.toArray(mPaths);			
		}
	}
	
	
	private static void readMountsFile() {

		/**
		 * Scan the /proc/mounts file and look for lines like this:
		 * /dev/block/vold/179:1 /mnt/sdcard vfat rw,dirsync,nosuid,nodev,noexec
		 * ,relatime,uid=1000,gid=1015,fmask=0602,dmask=0602,allow_utime=0020,
		 * codepage=cp437,iocharset=iso8859-1,shortname=mixed,utf8,errors=
		 * remount-ro 0 0
		 * 
		 * When one is found, split it into its elements and then pull out the
		 * path to the that mount point and add it to the arraylist
		 * 
		 * some devices are missing the vold file entirely so we add a path here
		 * to make sure the list always includes the path to the first sdcard,
		 * whether real or emulated.
		 */

		mDefaultSdPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		mMounts.add(mDefaultSdPath);

		try {
			Scanner scanner = new Scanner(new File("/proc/mounts"));
			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				DebugLog.log(TAG + "/proc/mounts - line: " + line);
				if (line.startsWith("/dev/block/vold/")) {
					String[] lines = line.split(" ");
					// Field 1 of a vold line is the mount point: "/dev/block/vold/179:1
					// /mnt/sdcard vfat ..." gives "/mnt/sdcard". A line with no space throws here,
					// which ends the whole scan in the catch below.
					String element = lines[1];
					DebugLog.log(TAG + "element: " + element);
					// don't add the default mount path
					// it's already in the list.
					if (!element.equals(mDefaultSdPath)) {
						mMounts.add(element);
						DebugLog.log(TAG + "mMounts.add(element):" + element);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	private static void readVoldFile() {

		/**
		 * Scan the /system/etc/vold.fstab file and look for lines like this:
		 * dev_mount sdcard /mnt/sdcard 1
		 * /devices/platform/s3c-sdhci.0/mmc_host/mmc0 When one is found, split
		 * it into its elements and then pull out the path to the that mount
		 * point and add it to the arraylist some devices are missing the vold
		 * file entirely so we add a path here to make sure the list always
		 * includes the path to the first sdcard, whether real or emulated.
		 */

		mVold.add(mDefaultSdPath);

		try {
			Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"));
			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				DebugLog.log(TAG + "/system/etc/vold.fstab - line: " + line);
				if (line.startsWith("dev_mount")) {
					String[] lines = line.split(" ");
					// Field 2 is the mount point: "dev_mount sdcard /mnt/sdcard 1 ..." gives
					// "/mnt/sdcard". Everything from the first colon on is dropped.
					String element = lines[2];
					DebugLog.log(TAG + "element: " + element);
					if (element.contains(":")) {
						element = element.substring(0, element.indexOf(":"));
					}

					// don't add the default vold path
					// it's already in the list.
					if (!element.equals(mDefaultSdPath)) {
						mVold.add(element);
						DebugLog.log(TAG + "mVold.add(element):" + element);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	private static void compareMountsWithVold() {
		mVold.clear();
	}

	private static void testAndCleanMountsList() {

		/*
		 * test each mount path; paths that fail are removed, and their last
		 * path segment is looked up again under /storage.
		 */

		ArrayList<String> removepaths = new ArrayList<String>();

		for (int i = 0; i < mMounts.size(); i++) {
			String path = mMounts.get(i);
			File root = new File(path);
			if (!root.exists() || !root.isDirectory() || !root.canWrite()) {
				// remove(i--) steps the index back so the element that shifts into slot i is
				// checked on the next pass instead of being skipped.
				String removePath = mMounts.remove(i--);
				if (removePath != null) {
					DebugLog.log(TAG + "removePath: " + removePath);
					removepaths.add(removePath);
				}
			}
		}

		for (int i = 0; i < removepaths.size(); i++) {
			// Only the last path segment is kept and retried under /storage, so "/mnt/extSdCard"
			// becomes "/storage/extSdCard". Paths added back this way are only checked for
			// existence and being a directory, not for writability. "/" splits to an empty array,
			// hence the length check.
			String[] lines = removepaths.get(i).split("/");
			if (lines != null && lines.length > 0) {
				String addPath = lines[lines.length - 1];
				if (!addPath.equals("")) {
					File pathroot = new File("/storage/" + addPath);
					if (pathroot.exists() && pathroot.isDirectory()) {
						DebugLog.log("TAG + addPath: "
								+ pathroot.toString());
						mMounts.add(pathroot.toString());
					}

				}

			}

		}
	}

	private static void setProperties() {
		ArrayList<String> labels = new ArrayList<String>();
		int ext = 0;
		// The first label reflects whether the primary external storage is removable, whatever
		// path sits at index 0. Every other mount is numbered on from there. Three mounts with a
		// non-removable primary give "Internal Storage", "External SD Card 1", "External SD Card
		// 2".
		if (mMounts.size() > 0) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				labels.add("Auto"); // default
			} else {
				if (Environment.isExternalStorageRemovable()) {
					labels.add("External SD Card " + (ext + 1));
					ext++;
				} else {
					labels.add("Internal Storage");
				}
			}
			if (mMounts.size() > 1) {
				for (int i = 1; i < mMounts.size(); i++) {
					labels.add("External SD Card " + (ext + 1));
					ext++;
				}
			}
		}
		mLabels = new String[labels.size()];
		labels.toArray(mLabels);
		mPaths = new String[mMounts.size()];
		mMounts.toArray(mPaths);

		// labels and paths are expected to have the same length
		count = Math.min(mLabels.length, mPaths.length);

		// mPaths keeps the snapshot; clearing lets the next determineStorageOptions start from
		// empty.
		mMounts.clear();
	}

	/**
	 * get the external remaining access space data
	 * @return if success: value is the remaining space data(in "Byte" unit)  ;else : -1 .
	 */
	public static long getExternalAvailableSpaceInBytes() {
		long availableSpace = -1L;
		try {

			StatFs statfs = new StatFs(Environment
					.getExternalStorageDirectory().getPath());

			// The cast to long comes before the multiply so the product cannot overflow int;
			// 2,000,000 blocks of 4096 bytes is 8,192,000,000, far above Integer.MAX_VALUE.
			availableSpace = (long) statfs.getAvailableBlocks()
					* statfs.getBlockSize();

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return availableSpace;
	}
	
	/**
	 * get the external remaining access space data
	 * @return if success: value is the remaining space data(in "K" unit)  ;else : -1 .
	 */
	public static long getExternalAvailableSpaceInKB() {

		long bytes = getExternalAvailableSpaceInBytes();
		return bytes < 0 ? -1L : bytes / SIZE_KB;

	}
	
	/**
	 * get the external remaining access space data
	 * @return if success: value is the remaining space data(in "M" unit)  ;else : -1 .
	 */
	public static long getExternalAvailableSpaceInMB() {

		// Integer division drops the remainder: 5,368,709,120 bytes gives 5120.
		long bytes = getExternalAvailableSpaceInBytes();
		return bytes < 0 ? -1L : bytes / SIZE_MB;

	}

    /**
     * get the external remaining access space data
     * @return if success: value is the remaining space data(in "G" unit)  ;else : -1 .
     */
	public static long getExternalAvailableSpaceInGB() {

		long bytes = getExternalAvailableSpaceInBytes();
		return bytes < 0 ? -1L : bytes / SIZE_GB;

	}

	/**
	 * Get the number of available blocks on the external storage.
	 * @return the available block count, or -1 on failure.
	 */
	public static long getExternalStorageAvailableBlocks() {

		long availableBlocks = -1L;
		try {

			StatFs mStatFs = new StatFs(Environment
					.getExternalStorageDirectory().getPath());
			availableBlocks = mStatFs.getAvailableBlocks();

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return availableBlocks;
	}

	/**
	 * Get the internal remaining access space data
	 * @return if success: value is the remaining space data(in Byte unit)  ;else : -1 .
	 */
	public static long getSystemFreeSpaceInBytes() {
		long availableSpace = -1;
		try {
			StatFs statfs = new StatFs(Environment.getDataDirectory().getPath());

			availableSpace = (long) statfs.getAvailableBlocks()
					* statfs.getBlockSize();

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return availableSpace;
	}

	/**
	 * Returns a directory used to cache content on external storage.
	 * 
	 * @param context
	 *            : Application context.
	 * @param mainCacheDir
	 *            : Root folder for this application in the sdcard.
	 * @return The cache directory on the external storage if it is mounted,
	 *         writable and can be created, else the internal cache directory.
	 */
	public static File getOwnCacheDirectory(Context context,
			String mainCacheDir) {
		File appCacheDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& hasExternalStoragePermission(context)) {
			appCacheDir = new File(Environment.getExternalStorageDirectory(),
					mainCacheDir);
		}

		// Falls back to the internal cache when external storage is unusable or the folder cannot
		// be created. context must be non-null, since getCacheDir is called on it.
		if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir;
	}

	private static File getExternalCacheDir(Context context) {
		File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(
				new File(dataDir, context.getPackageName()), "cache");
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				DebugLog.log("Unable to create external cache directory");
				return null;
			}
			try {
				// .nomedia keeps media scanners out of the cache. It is written only when the
				// directory is newly created, and a failure is logged without affecting the
				// returned directory.
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				DebugLog.log("Can't create \".nomedia\" file in application external cache directory");
			}
		}
		return appCacheDir;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		if (context != null) {
			final int perm = context
					.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
			return perm == PackageManager.PERMISSION_GRANTED;
		}
		return false;
	}

	/**
	 * Returns a cache directory on external storage if available, else
	 * internal.
	 * 
	 * @param context
	 *            Application context
	 * @return The cache directory on the external storage if available, else
	 *         internal (located under the data directory)
	 */
	public static File getCacheDirectory(Context context) {

		File appCacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& hasExternalStoragePermission(context)) {
			appCacheDir = getExternalCacheDir(context);
		}

		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}

		if (appCacheDir == null) {
			DebugLog.log("Can't define system cache directory! The app should be re-installed.");
		}
		return appCacheDir;
	}

	/**
	 * Calculates the remaining space on the storage device
	 * 
	 * @param dpath
	 *            the path of the storage device
	 * @return a long value with the remaining space in bytes, or -1 on failure
	 */
	public static long getCacheAvailableSpaceInBytes(String dpath) {
		long availableSpace = -1L;
		try {
			StatFs statfs = new StatFs(dpath);
			availableSpace = (long) statfs.getAvailableBlocks()
					* statfs.getBlockSize();
		} catch (Exception e) {
			DebugLog.log(e);
		}

		return availableSpace;
	}

	/**
	 * Returns true if path lies under subPath (both compared with a trailing
	 * separator), else false.
	 * @param path:
	 *            e.g: /mnt/ext_sdcard/folder/My Work
	 * @param subPath:
	 *            e.g: /mnt/ext_sdcard/folder/
	 * @return true for the example above, false for null or empty arguments
	 */
	public static boolean isHasSubPath(String path, String subPath) {
		if ((path == null) || path.isEmpty() || (subPath == null) || subPath.isEmpty()) {
			 return false;
		}

		try {
			String newPath = path;
			String newSubPath = subPath;

			// A missing trailing separator is added to both strings so "/mnt/sdcard2/a" is not
			// taken as lying under "/mnt/sdcard". With it the test is "/mnt/sdcard2/a/" against
			// "/mnt/sdcard/", which is false. Equal paths return true.
			if (newPath.lastIndexOf(File.separator) != (newPath.length() - 1)) {
				newPath += File.separator;
			}

			if (newSubPath.lastIndexOf(File.separator) != (newSubPath.length() - 1)) {
				newSubPath += File.separator;
			}
			if (newPath.startsWith(newSubPath)) {
				return true;
			}
		}catch(Exception e){
			DebugLog.log(e);
		}
		return false;
	}

	public static boolean canWrite(String path) {
		return canWrite(null, path);
	}
	
	public static String DUMMY_PREFIX = ".dummy0f3a";
	public static boolean canWrite(Context context, String path) {
		boolean result = false;

		if (path == null || path.equals("")) {
			return false;
		}

		// One trailing slash is stripped so path + "/" + name has a single separator.
		if (path.lastIndexOf("/") == (path.length() - 1)) {
			path = path.substring(0, path.length() - 1);
		}
		// With a context on Lollipop or later, the probe first goes through the granted SAF
		// storage roots. Only the first root containing path is tried. If the probe file cannot be
		// opened there, the plain File check below still runs.
		if (context != null && QCL_AndroidVersion.isLolliPopOrLater()) {
			List<QCL_ExternalStoragePermissionInfo> externalStoragePermissionInfo = QCL_SAFFunc.getExternalStoragePermissionInfo(context);
			if (externalStoragePermissionInfo != null && externalStoragePermissionInfo.size() > 0) {
				for (QCL_ExternalStoragePermissionInfo ecsInfo : externalStoragePermissionInfo) {
					// if multiple paths found, just test one is enough
					String storagePath = ecsInfo.mAbsolutePath;
					if (isHasSubPath(path, storagePath)) {
						String patternRandom = "81hu";
						String fileName = DUMMY_PREFIX + patternRandom;
						QCL_DocumentFile dFile = QCL_SAFFunc.openExternalStorageDocumentFile(context, ecsInfo, path + "/" + fileName, false);
						
						if (dFile != null) {
							// The delete result is only logged; success is reported as soon as the
							// probe file was opened.
							boolean delete_result = QCL_SAFFunc.deleteExternalStorageDocumentFile(context, ecsInfo, path, fileName);
							DebugLog.log("canWrite create ok > delete externalFolderPath > " + path);
							DebugLog.log("canWrite create ok > delete fileName > " + fileName);
							DebugLog.log("canWrite create ok > delete file ok ?> " + delete_result);
							return true;
						}else {
							DebugLog.log("canWrite os == null: path > " + path + "/" + fileName);							
						}
						break;
					}
				}
			}
			
		}

		final File root = new File(path);

		if (root.exists()) {
			File temp = null;
			try {
				int rand = 0;
				String patternRandom = "81hu";
				// If a probe with the fixed name is already there, a random 0 to 79 replaces
				// "81hu" in the prefix. createTempFile adds its own unique part either way, so it
				// never reuses an existing file.
				File file = new File(path + "/" + DUMMY_PREFIX + patternRandom);
				if (file.exists()) {
					Random random = new Random();
					rand = random.nextInt(80);
					temp = File
							.createTempFile(DUMMY_PREFIX + Integer.toString(rand) + "hu", "", root);
				} else {
					temp = File.createTempFile(DUMMY_PREFIX + patternRandom, "", root);
				}

				if (temp != null && temp.exists()) {
					result = true;
				}
			} catch (Exception e) {
				DebugLog.log(e);
			}

			if (temp != null) {

				temp.delete();
			}

		} else {
			// For a missing path, writability is whether mkdirs succeeds. delete removes only the
			// deepest directory, so any parent directories that mkdirs created are left behind.
			try {
				result = root.mkdirs();
			} catch (Exception e) {
				DebugLog.log(e);
			}
			root.delete();
		}

		return result;
	}

	/**
	 * 获取外置卡的路径
	 * @return ArrayList<String>
	 */
	@SuppressLint("NewApi")
	private static ArrayList<String> getMultiStorage() {
		// Returns null when nothing was found. Otherwise the first entry is the canonical primary
		// storage path, followed by writable, distinct entries from /mnt, /storage and /Removable.
		ArrayList<ClipData.Item> paths = new ArrayList<ClipData.Item>();

		File stora_file = Environment.getExternalStorageDirectory();
		// 内置卡中文件的数量，文件夹的数量及文件夹的总大小
		int selffile_count = 0;
		int selfdir_count = 0;
		double selffile_size = 0;

		String path_name = stora_file.getAbsolutePath();
		if (path_name != null && path_name != "") {
			File parent = new File(path_name);
			try {
				paths.add(new ClipData.Item(parent.getCanonicalPath()));
				File[] files = parent.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {

						if (file.isDirectory())
							selfdir_count++;
						else
							selffile_count++;

						selffile_size += file.length();
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		File mnt = new File("/mnt");
		File[] files2 = mnt.listFiles();
		if (files2 != null && files2.length > 0) {
			for (File file2 : files2) {
				try {
					ClipData.Item item = new ClipData.Item(
							file2.getCanonicalPath());
					if (file2.canWrite()
							&& !checkContainPath(paths, item.getText()
									.toString()))
					{
						int dir_count = 0;
						int file_count = 0;
						double file_size = 0;

						// 获取到可写入文件夹
						File[] files = file2.listFiles();
						for (File file : files) {

							if (file.isDirectory())
								dir_count++;
							else
								file_count++;

							file_size += file.length();
						}

						// A candidate whose top-level directory count, file count and total size
						// all equal those of primary storage is taken as the same volume seen
						// through another path, and is skipped.
						if (!(dir_count == selfdir_count
								&& file_count == selffile_count && file_size == selffile_size))

							paths.add(item);

					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		File storage = new File("/storage");
		File[] files3 = storage.listFiles();
		if (files3 != null && files3.length > 0) {
			for (File file3 : files3) {
				try {
					ClipData.Item item = new ClipData.Item(
							file3.getCanonicalPath());
					if (file3.canWrite()
							&& !checkContainPath(paths, item.getText()
									.toString())) {
						int dir_count = 0;
						int file_count = 0;
						double file_size = 0;

						// 获取到可写入文件夹
						File[] files = file3.listFiles();
						for (File file : files) {

							if (file.isDirectory())
								dir_count++;
							else
								file_count++;

							file_size += file.length();
						}

						if (!(dir_count == selfdir_count
								&& file_count == selffile_count && file_size == selffile_size))

							paths.add(item);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		File removable = new File("/Removable");
		File[] files4 = removable.listFiles();
		if (files4 != null && files4.length > 0) {
			for (File file4 : files4) {
				try {
					ClipData.Item item = new ClipData.Item(
							file4.getCanonicalPath());
					if (file4.canWrite()
							&& !checkContainPath(paths, item.getText()
									.toString())) {
						int dir_count = 0;
						int file_count = 0;
						double file_size = 0;

						// 获取到可写入文件夹
						File[] files = file4.listFiles();
						for (File file : files) {

							if (file.isDirectory())
								dir_count++;
							else
								file_count++;

							file_size += file.length();
						}

						if (!(dir_count == selfdir_count
								&& file_count == selffile_count && file_size == selffile_size))

							paths.add(item);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (paths.size() == 0) {
			return null;
		}
		ArrayList<String> result = new ArrayList<String>();
		for (ClipData.Item p : paths) {
			result.add(p.getText().toString());
		}
		return result;
	}

	@SuppressLint("NewApi")
	private static boolean checkContainPath(ArrayList<ClipData.Item> paths,
			String str) {
		boolean ret = false;
		for (int i = 0; i < paths.size(); i++) {
			if (paths.get(i).getText().equals(str)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public static String[] getPaths() {
		return mPaths;
	}

	public static long getFreeSDSizeByPath(Context context, String pathInfo) {

		if (pathInfo == null) {
			return -1L;
		}

		// A path counts as internal when it starts with the primary external storage path.
		return getFreeSDSize(context,
				pathInfo.startsWith(Environment.getExternalStorageDirectory()
						.getAbsolutePath()));
	}

	public static long getFreeSDSize(Context context, boolean internal) {
		
		 String path = "";
	     List<QCL_StorageInfo> storageInfo = QCL_SAFFunc.getStorageInfo(context);
		
	     if (storageInfo == null) {
	    	 DebugLog.log("storageInfo is null");
	    	 return -1L;
		 }
	     
	     for(QCL_StorageInfo storageInfoItem : storageInfo) {
	    	// Only the exact strings "Yes" and "No" match; the first matching entry wins, and a
	    	// null mIsEmulated throws.
	    	if (internal && storageInfoItem.mIsEmulated.equals("Yes")) {
	    		path = storageInfoItem.mAbsolutePath;
	    	    break;
		    }else if (!internal && storageInfoItem.mIsEmulated.equals("No")) {
	    		path = storageInfoItem.mAbsolutePath;
	    	    break;
		    }
	     }
	     
	     if (path.equals("")) {
	    	 DebugLog.log("Can not find any correct SD path.");
	    	 return -1L;
	     }	    
	     
		// There is no catch here, so a path StatFs rejects throws out of this method.
		StatFs stat = new StatFs(path);

		long available = (long) stat.getAvailableBlocks()
				* stat.getBlockSize();

		DebugLog.log(String.format("%s SD freeSize: %s", internal?"Internal":"External", available));

		return available;
	}
	
	/**
	 * Counts all entries below folderPath, excluding the folder itself. A folder holding file a
	 * and folder b, with b holding 2 files, gives 2 + 2 = 4. A missing or unlistable folder gives
	 * 0.
	 */
	public static long getFolderItems(Context context, String folderPath){
		QCL_File f = new QCL_File(context, folderPath);
		if(!f.exists()){
			return 0;
		}
		File[] files = f.listFiles();
		if(files == null){
			return 0;
		}
		long count = files.length;
		for(File file:files){
			count += getFolderItems(context, file.getPath());
		}
		return count;
	}

}
