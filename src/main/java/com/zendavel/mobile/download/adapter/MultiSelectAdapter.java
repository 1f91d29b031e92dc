/*
 * Backs a list view of file items, binding each row through a cached view holder and choosing
 * icons, title, time and size by the item's type string. Selection is kept per row position in a
 * SparseBooleanArray, which is reset to all false whenever the list is replaced by the constructor
 * or setData. Pick mode 1 shows a checkbox on each row; other modes show a button area instead.
 * Taps on that area go to one of two inner listeners, which read the row position from a view tag
 * set in getView. They then pass the item and its thumbnail to the OnFileInfoClickListener, but
 * only when FileListManagerUtil's file list is not empty.
 */
package com.zendavel.mobile.download.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendavel.mobile.R;
import com.zendavel.mobile.download.util.FileListManagerUtil;
import com.zendavel.mobile.download.view.MultiSelectViewHolder;
import com.zendavel.mobile.qrmplus.openintent.util.FileSizeConvert;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.lanmetro.common.library.datastruct.QCL_FileItem;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private View.OnClickListener mOnClickListener=null;
    private OnFileInfoClickListener mOnFileInfoClickListener =null;
    /**
     * Backing list; after construction it is the caller's own list object, so setData clears and
     * refills that same list in place.
     */
    private List<QCL_FileItem> mList=null;
    /**
     * Empty or "/" marks the top level; getView uses it to pick folder icons, the button listener
     * and whether the button area shows.
     */
    private String mCurrentPath ="";
    private Context mContext;

    /**
     * Checked state per row position; missing keys read as false, and every replacement of the
     * list resets all entries to false.
     */
    private SparseBooleanArray mIsSelected;
    /**
     * 1 shows a checkbox on each row for multi-select; any other value shows the per-row button
     * area instead.
     */
    private int mPickMode;
    /**
     * When true, file rows make their secondary info layout (time and size) visible.
     */
    private boolean mListViewType=true;
    private boolean mLongClickable=false;

    private Drawable mDrawableListShareFolderItem=null;
    private Drawable mDrawableListFolderItem=null;
    private Drawable mDrawableImageFolderItem=null;
    @Override
    public long getItemId(int position) { return position; }
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
    @Override
    public int getCount() {
        return mList.size();
    }


    /**
     * data must not be null, since its size is read at once, and it is kept by reference, not
     * copied. The three drawables are loaded only when context is non-null, and both folder fields
     * use the same resource.
     */
    public MultiSelectAdapter(Context context, List<QCL_FileItem> data, int event, String[] from, int[] to, int mode) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        if(mList ==null)
            mList =new ArrayList<QCL_FileItem>();
        if(mList !=null)
            mList.clear();
        mList =data;
        mPickMode = mode;
        mIsSelected = new SparseBooleanArray(mList.size());
        for(int i=0; i< mList.size(); i++)
            mIsSelected.put(i, false);
        if(null != mContext)
        {
            mDrawableListShareFolderItem =mContext.getResources().getDrawable(R.drawable.ic_file_type_folder);
            mDrawableListFolderItem =mContext.getResources().getDrawable(R.drawable.ic_file_type_folder);
            mDrawableImageFolderItem =mContext.getResources().getDrawable(R.drawable.icon_view_detail_effect);
        }

    }
    public void setListViewType(boolean value)
    {
        mListViewType =value;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MultiSelectViewHolder holder = null;
        try {

            // A new row is inflated and its views cached in a holder stored as the row's tag; a
            // recycled row reuses that holder, so each field below has to be reset for the new
            // position.
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.element_file_list_listview_item, parent, false);
                holder = new MultiSelectViewHolder();
                holder.cBox = (CheckBox) convertView.findViewById(R.id.multiSelect_cb);
                holder.mItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
                holder.mItemText = (TextView) convertView.findViewById(R.id.ItemText);
                holder.mItemSize = (TextView) convertView.findViewById(R.id.ItemSize);
                holder.mItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
                holder.mListImage = (ImageView) convertView.findViewById(R.id.listImage);
                holder.buttonLayout = (LinearLayout)convertView.findViewById(R.id.ButtonLayout);


                holder.linearLayoutMainInfo = (LinearLayout)convertView.findViewById(R.id.linearLayout_MainInfo);
                holder.linearLayoutSlaveInfo = (LinearLayout)convertView.findViewById(R.id.linearLayout_SlaveInfo);
                convertView.setTag(holder);
                holder.buttonLayout.setTag(holder);


            } else {
                holder = (MultiSelectViewHolder) convertView.getTag();
            }

            // Rows get the shared click listener and long-click flag only when that listener is
            // set.
            if(mOnClickListener!=null) {
                convertView.setOnClickListener(mOnClickListener);
                convertView.setLongClickable(mLongClickable);
            }

            holder.mItemTitle.setSelected(true);
            // Positions past the end of the list skip binding, but the checkbox and button rules
            // below still run.
            if(mList !=null && position< mList.size()) {

                // The item image's tag carries the row position for the click listeners
                holder.mItemImage.setTag(position);

                QCL_FileItem file = mList.get(position);
                if (null != file) {
                    holder.position=position;
                    // Clearing the old listener and any pending Glide load keeps a recycled row
                    // from firing the previous item's handler or receiving its late thumbnail.
                    holder.buttonLayout.setOnClickListener(null);
                    Glide.clear(holder.mListImage);
                    if (file.getType().equals("Folder")) {
                        // Top-level folders use the share-folder icon and the shared click
                        // listener; deeper folders use FolderImageEvent, which reports isMore as
                        // true.
                        if (mCurrentPath.equals("/") || mCurrentPath.equals("")) {
                            // With the is_qgenie preference on, a folder named qsync in any letter
                            // case gets its own icon, and the check below titles it "Qsync".
                            if(AppPreferences.getAppPreferences(mContext).getBoolean("is_qgenie",false)&&file.getName()!=null&&file.getName().toLowerCase().equals("qsync"))
                            {
                                holder.mListImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_qsync_folder));
                            }
                            else{
                                holder.mListImage.setImageDrawable(mDrawableListShareFolderItem);
                            }

                            holder.mItemImage.setImageResource(R.drawable.ic_list_more);

                            holder.buttonLayout.setOnTouchListener(null);

                            if(mOnClickListener!=null)
                                holder.buttonLayout.setOnClickListener(mOnClickListener);
                        } else {
                            holder.mListImage.setImageDrawable(mDrawableListFolderItem);
                            holder.mItemImage.setImageResource(R.drawable.ic_list_more);
                            holder.buttonLayout.setOnClickListener(FolderImageEvent);
                        }

                        if(AppPreferences.getAppPreferences(mContext).getBoolean("is_qgenie",false)&&file.getName()!=null&&file.getName().toLowerCase().equals("qsync"))
                        {
                            holder.mItemTitle.setText("Qsync");
                        }
                        else{
                            holder.mItemTitle.setText(file.getName());
                        }


                        // Folders show no time or size; the main info is centered vertically and
                        // the secondary info hidden.
                        holder.mItemText.setText("");
                        holder.mItemSize.setText("");
                        holder.linearLayoutMainInfo.setVerticalGravity(Gravity.CENTER_VERTICAL);
                        holder.linearLayoutSlaveInfo.setVisibility(View.GONE);

                    }else if(file.getType().equals("QSyncFolder"))
                    {
                        // QSyncFolder rows keep the null button listener set above, so tapping
                        // their button area reports nothing.
                        holder.mItemTitle.setText("Qsync");
                        holder.mListImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_qsync_folder));
                        holder.mItemImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_list_more));
                        holder.mItemText.setText("");
                        holder.mItemSize.setText("");
                        holder.linearLayoutSlaveInfo.setVisibility(View.GONE);
                    } else {
                        holder.mItemTitle.setText(file.getName());
                        holder.mItemImage.setImageResource(R.drawable.ic_list_more);
                        holder.mItemText.setText(file.getTime() + "\n");
                        try{
                            // The size string is parsed as a long and formatted; a non-numeric or
                            // null size such as "abc" throws, is logged and shows "0KB" instead.
                            holder.mItemSize.setText(FileSizeConvert.convertToStringRepresentation(Long.parseLong(file.getSize())));
                        }
                        catch(Exception ex)
                        {
                            DebugLog.log(ex);
                            holder.mItemSize.setText("0KB");
                        }

                        holder.buttonLayout.setOnClickListener(ImageEvent);

                        // This branch only ever shows the secondary info, so when mListViewType is
                        // false a recycled folder row keeps it hidden.
                        if(mListViewType)
                        {
                            holder.linearLayoutSlaveInfo.setVisibility(View.VISIBLE);
                        }
                        // Image files get a center-cropped Glide thumbnail loaded from the
                        // original path plus "/" plus name, with the generic picture icon while
                        // loading and on error; all other files just show that icon.
                        if (file.getType().equals("image")) {

                            Glide.with(mContext).load(file.getOriginalPath() + "/" + file.getName()).centerCrop().crossFade().placeholder(mContext.getResources().getDrawable(R.drawable.ico_file_pic)).error(mContext.getResources().getDrawable(R.drawable.ico_file_pic)).into(holder.mListImage);
                        } else {

                            holder.mListImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_file_pic));
                        }
                    }
                }
            }

            // The checkbox reads mIsSelected, so an unknown position shows unchecked.
            if (mPickMode == 1) {
                holder.cBox.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
                holder.cBox.setChecked(mIsSelected.get(position));
            } else {
                holder.cBox.setVisibility(View.GONE);
                // Outside pick mode the button area shows only when the path is longer than one
                // character: "/" hides it, "/Public" shows it.
                holder.buttonLayout.setVisibility((mCurrentPath!=null&&mCurrentPath.length()>1)?View.VISIBLE:View.GONE);
            }


        }
        catch(Exception ex)
        {
            // Any failure during binding is logged and the row is returned as far as it got, so
            // the list keeps drawing.
            DebugLog.log(ex);
        }
        return convertView;
    }

    /**
     * Keeps only items typed "image" or "Folder" (a "QSyncFolder" item, for example, is dropped)
     * and resets every selection to false; a null list changes nothing. No change is signalled to
     * the list view here, so the caller has to refresh it.
     */
    public void setData(List<QCL_FileItem> list)
    {
        if(list!=null)
        {
            // Copied first because list may be the very object held in mList, which the next line
            // empties.
            List<QCL_FileItem> items=new ArrayList<QCL_FileItem>(list);
            mList.clear();
            for(QCL_FileItem item:items)
            {
                if(item.getType().equals("image")||item.getType().equals("Folder"))
                {
                    mList.add(item);
                }
            }

            mIsSelected.clear();

            for(int i=0; i< mList.size(); i++)
                mIsSelected.put(i, false);
        }

    }

    public void setCurrentPath(String path)
    {
        mCurrentPath =path;
    }
    public void setMode(int mode) {
        mPickMode = mode;
    }

    /**
     * Returns the live array, so the caller's changes affect what getView shows.
     */
    public SparseBooleanArray getSelected()
    {
        return mIsSelected;
    }

    /**
     * A visible row's checkbox changes only when getView runs again for that row.
     */
    public void setSelected(int position, boolean value)
    {
        mIsSelected.put(position, value);
    }

    public boolean isSelected(int position)
    {
        return mIsSelected.get(position);
    }
    /**
     * Used for the button area of non-top-level folders; the position comes from the tag of the
     * area's first child, expected to be the item image tagged in getView. The thumbnail is taken
     * from the row's listImage when the parent holds one and may be null.
     */
    private View.OnClickListener FolderImageEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout parentLayout=(LinearLayout)v;
            int position=(Integer)parentLayout.getChildAt(0).getTag();
            if(mOnFileInfoClickListener!=null) {
                if(FileListManagerUtil.getFileList().isEmpty())
                    return;
                Drawable image = null;
                ViewGroup cardLayout = (ViewGroup) v.getParent();
                if (cardLayout != null) {
                    ImageView mainImage = (ImageView) cardLayout.findViewById(R.id.listImage);
                    if (mainImage != null)
                        image = mainImage.getDrawable();
                }
                mOnFileInfoClickListener.onFileInfoClick(true,position, mList.get(position), image);
            }
        }
    };
    /**
     * Used for file rows: it climbs parent view groups until one contains listImage, and reports
     * with isMore false only when that image has a drawable, a listener is set and
     * FileListManagerUtil's file list is not empty.
     */
    private View.OnClickListener ImageEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout parentLayout=(LinearLayout)v;
            int position=(Integer)parentLayout.getChildAt(0).getTag();
            ImageView mainImage=null;
            ViewGroup cardLayout=(ViewGroup)v.getParent();
            while(null!=cardLayout){

                mainImage=(ImageView) cardLayout.findViewById(R.id.listImage);
                if(null!=mainImage)
                    break;
                cardLayout=(ViewGroup)cardLayout.getParent();
            }
            if(null != mainImage && null != mainImage.getDrawable()) {
                if(mOnFileInfoClickListener!=null) {
                    if(FileListManagerUtil.getFileList().isEmpty())
                        return;
                    mOnFileInfoClickListener.onFileInfoClick(false,position, mList.get(position), mainImage.getDrawable());
                }
            }
        }
    };

    public void setOnFileInfoClickListener(OnFileInfoClickListener onFileInfoClickListener)
    {
        mOnFileInfoClickListener =onFileInfoClickListener;

    }
    /**
     * isMore is true when the tap came from a folder row's button area and false for a file row.
     */
    public interface OnFileInfoClickListener
    {
        void onFileInfoClick(boolean isMore,int position,QCL_FileItem file, Drawable mainImage);
    }
}
