/*
 * Lets the user pick up to `maximum` image files from the device's folders and hands the chosen
 * paths back to the calling activity. A background ScanThread queries MediaStore, collapses the
 * results into one entry per parent folder, and hides duplicate folders and folders with no image
 * files. It then posts the list to mHandler, which builds the tappable folder rows on the main
 * thread. Tapping a row sets _dir and calls refreshData, which lists that folder's images
 * recursively into dataList for the grid. Selections are kept in both selectedDataList and hashMap
 * and shown as thumbnails in a horizontal strip; removePath keeps the three in step. The start
 * button returns the selected list through setResult.
 */
package com.pt.gezijiaozi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pt.gezijiaozi.adapter.AlbumGridViewAdapter;
import com.pt.gezijiaozi.util.ImageManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AlbumActivity extends FinalActivity {

    @ViewInject(id = R.id.grid_album)
    private GridView gridView;
    @ViewInject(id = R.id.selected_image_layout)
    private LinearLayout selectedImageLayout;    //包含布局
    @ViewInject(id = R.id.tv_selected_count)
    private TextView tv_selected_count;
    @ViewInject(click = "btn_backClick", id = R.id.btn_back)
    private Button btn_back;
    @ViewInject(click = "btn_start_mergeClick", id = R.id.btn_start_merge)
    private Button btn_start_merge;
    @ViewInject(id = R.id.progressbar)
    private ProgressBar progressBar;
    @ViewInject(id = R.id.scrollview)
    private HorizontalScrollView scrollview;
    @ViewInject(id = R.id.layout_folder)
    private LinearLayout layout;
    @ViewInject(id = R.id.sv_folder)
    private ScrollView sv_folder;
    @ViewInject(id = R.id.framelayout)
    private FrameLayout frameLayout;
    @ViewInject(id=R.id.sum_up)
    private TextView sumUp;

    /**
     * Given the same dataList and selectedDataList objects that this class later mutates in place,
     * followed by notifyDataSetChanged calls.
     */
    private AlbumGridViewAdapter gridImageAdapter;

    private LayoutInflater mInflater;

    /**
     * Message code that ScanThread sends to mHandler when the folder list is ready.
     */
    private static final int UPDATELIST = 1;

    /**
     * Set in onCreate before mThread starts, because ScanThread uses it to reach the content
     * resolver.
     */
    private AlbumActivity ctx;

    /**
     * Created with the activity but started only at the end of onCreate, after ctx and mInflater
     * are set, since the query and the row inflation in mHandler both need them.
     */
    private Thread mThread = new ScanThread();

    /**
     * The most recent folder scan, kept so the next refreshData call can cancel it.
     */
    private AsyncTask<Void, Void, ArrayList<String>> refreshTask;

    /**
     * Image paths of the folder currently open, shown by the grid.
     */
    private ArrayList<String> dataList = new ArrayList<String>();
    /**
     * Maps each selected path to its thumbnail frame in the strip; a key being present is what
     * onItemClick and removePath treat as "selected".
     */
    private HashMap<String, FrameLayout> hashMap = new HashMap<String, FrameLayout>();
    /**
     * Ordered selected paths; replaced in onCreate by the caller's list and returned by
     * passDataList.
     */
    private ArrayList<String> selectedDataList = new ArrayList<String>();
    /**
     * Selection limit from the "maximum" extra, default 9; the values 1, 2 and 9 also pick the
     * button label and the counter text.
     */
    private int maximum;

    /**
     * Folder that refreshData scans; replaced by the path of the folder row the user taps.
     */
    private String _dir = "/mnt/sdcard";

    /*********************Menu**************************************/
    private View.OnClickListener folderClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the ImageFolderInfo that mHandler attached when it inflated this row.
            ImageFolderInfo ifi = (ImageFolderInfo) v.getTag();
            _dir = ifi.path;
            // Switches from the folder list to the grid; btn_backClick switches back.
            sv_folder.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            refreshData();
        }
    };

    /**
     * Built during activity construction, so it runs on the main thread and may add views to the
     * folder layout.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATELIST:
                    @SuppressWarnings("unchecked")
                    ArrayList<ImageFolderInfo> pic_array = (ArrayList<ImageFolderInfo>) msg.obj;
                    // Only folders still marked isUse get a row; each shows its cover image at
                    // 100x100 with a placeholder and the last segment of the folder path as its
                    // name.
                    for (final ImageFolderInfo holder : pic_array) {
                        if (holder.isUse) {
                            View convertView = mInflater.inflate(R.layout.folder_item, null);
                            ImageManager2.from(AlbumActivity.this).displayImage((ImageView) convertView.findViewById(R.id.iv_folder), holder.image_file, R.drawable.camera_default, 100, 100);
                            File _file = new File(holder.path);
                            ((TextView) convertView.findViewById(R.id.tv_foldername)).setText(_file.getName());
                            convertView.setTag(holder);
                            convertView.setOnClickListener(folderClick);
                            layout.addView(convertView);
                        }
                    }
                    break;
            }
            // Drops any other queued messages with the same code after handling one.
            removeMessages(msg.what);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller's selection is taken from the serializable "dataList" extra; initSelectImage
        // checks it for null.
        selectedDataList = (ArrayList<String>) bundle.getSerializable("dataList");
        maximum = bundle.getInt("maximum", 9);
        ctx = this;
        // init must run before initListener, because the listener is registered on the adapter
        // that init creates.
        init();
        initListener();
        mInflater = LayoutInflater.from(this);
        mThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the grid is showing, Back returns to the folder list instead of leaving; with the
        // folder list visible, default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && sv_folder.getVisibility() != View.VISIBLE) {
            btn_backClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        // Button label follows the mode: 1 starts cutting, 2 starts a PK, 9 starts editing; any
        // other limit keeps the layout's text.
        switch (maximum) {
            case 1:
                btn_start_merge.setText("开始切图");
                break;
            case 2:
                btn_start_merge.setText("开始PK");
                break;
            case 9:
                btn_start_merge.setText("开始编辑");
                break;
            default:
                break;
        }

        progressBar.setVisibility(View.GONE);
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList, selectedDataList);
        gridView.setAdapter(gridImageAdapter);
        initSelectImage();
    }

    /**
     * 返回
     *
     * @param v
     */
    public void btn_backClick(View v) {
        // Back has two levels: from the folder list it finishes, without calling passDataList;
        // from the grid it shows the folder list again.
        if (sv_folder.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            sv_folder.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the selection under "dataList" with RESULT_OK; the result reaches the caller only
     * once the activity finishes.
     */
    private void passDataList() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("dataList", selectedDataList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * 选择好图片了
     *
     * @param v
     */

    public void btn_start_mergeClick(View v) {
        // With a limit of 2, exactly one pick shows a warning and stays on this screen; otherwise
        // any non-empty selection is returned, e.g. limit 9 with 3 picks returns all 3, and an
        // empty selection shows a warning.
        if (maximum == 2 && selectedDataList.size() == 1) {
            Toast.makeText(ctx, getResources().getString(R.string.album_success_btn_01), Toast.LENGTH_SHORT).show();
        } else if (selectedDataList.size() != 0) {
            passDataList();
            finish();
        } else {
            Toast.makeText(ctx, getResources().getString(R.string.album_success_btn), Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 初始化展示布局
     */
    private void initSelectImage() {
        // Rebuilds the strip for the preselected paths and registers each in hashMap, so later
        // grid taps and removePath treat them as selected.
        if (selectedDataList != null) {
            for (final String path : selectedDataList) {
                FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this).inflate(
                        R.layout.album_item_choose, selectedImageLayout,
                        false);

                ImageView imageView = (ImageView) frameLayout.findViewById(R.id.imageView);
                selectedImageLayout.addView(frameLayout);
                hashMap.put(path, frameLayout);
                ImageManager2.from(this).displayImage(imageView, path, R.drawable.camera_default, 100, 100);
                // Tapping a preselected thumbnail removes it and tells the grid adapter to redraw.
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removePath(path);
                        gridImageAdapter.notifyDataSetChanged();
                    }
                });
            }
            // Counter text, e.g. limit 2 with one preselected path gives "已选1张,剩余1张".
            switch (maximum) {
                case 1:
                    tv_selected_count.setText("请选择一张图片");
                    break;
                case 2:
                    tv_selected_count.setText("已选" + selectedDataList.size() + "张,剩余" + (maximum - selectedDataList.size()) + "张");
                    break;
                case 9:
                    tv_selected_count.setText("已选" + selectedDataList.size() + "张,最多可选" + maximum + "张");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择图片监听
     */
    private void initListener() {
        // The callback receives the tapped toggle, its position, the image path and the toggle's
        // new checked state.
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ToggleButton toggleButton, int position, final String path, boolean isChecked) {
                // When the limit is reached, every tap unchecks the toggle; an already selected
                // path is still removed, so deselecting works while full, otherwise the limit
                // toast shows. Example: limit 9 with 9 selected, tapping a new image leaves it
                // unchecked and shows "只能选择9张图片".
                if (selectedDataList.size() >= maximum) {
                    toggleButton.setChecked(false);
                    if (!removePath(path)) {
                        Toast.makeText(AlbumActivity.this, "只能选择" + maximum + "张图片", 200).show();
                    }
                    return;
                }

                if (isChecked) {

                    // A path already in hashMap is ignored, so a repeated check never adds it
                    // twice.
                    if (!hashMap.containsKey(path)) {

                        // inJustDecodeBounds reads only the dimensions without decoding pixels; a
                        // size that is not positive means the file could not be decoded, and it is
                        // rejected as not a picture.
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        if (options.outHeight > 0 && options.outWidth > 0) {
                            // Height over width above 2 is rejected: 1000 wide by 2500 high gives
                            // 2.5 and is refused, while 1000 by 2000 gives exactly 2 and is
                            // accepted.
                            double ratio = options.outHeight * 1.0 / options.outWidth;
                            if (ratio > 2) {
                                toggleButton.setChecked(false);
                                Toast.makeText(ctx, ctx.getResources().getString(R.string.picture_error), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            toggleButton.setChecked(false);
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.picture_not_picture), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(AlbumActivity.this).inflate(
                                R.layout.album_item_choose, selectedImageLayout,
                                false);
                        ImageView imageView = (ImageView) frameLayout.findViewById(R.id.imageView);
                        selectedImageLayout.addView(frameLayout);
                        // After 100 ms, once the new thumbnail has been laid out, the strip
                        // scrolls to its right end; pad is content width minus visible width, so
                        // it scrolls only when the strip overflows.
                        frameLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int pad = selectedImageLayout.getMeasuredWidth() - scrollview.getWidth();
                                if (pad > 0) {
                                    scrollview.smoothScrollTo(pad, 0);
                                }
                            }
                        }, 100);
                        // The map and the list are updated together; removePath undoes both.
                        hashMap.put(path, frameLayout);
                        selectedDataList.add(path);
                        ImageManager2.from(AlbumActivity.this).displayImage(imageView, path, R.drawable.camera_default, 100, 100);
                        // Tapping this strip thumbnail unchecks the grid toggle captured from this
                        // click and removes the path.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleButton.setChecked(false);
                                removePath(path);
                            }
                        });

                        // Counter refresh after the add, for example limit 9 with 4 selected gives
                        // "已选4,可选9张".
                        switch (maximum) {
                            case 1:
                                tv_selected_count.setText("请选择一张图片");
                                break;
                            case 2:
                                tv_selected_count.setText("已选" + selectedDataList.size() + ",剩余" + (maximum - selectedDataList.size()) + "张");
                                break;
                            case 9:
                                tv_selected_count.setText("已选" + selectedDataList.size() + ",可选" + maximum + "张");
                                break;
                            default:
                                break;
                        }
                    }


                } else {
                    // Unchecking deselects the path; this does nothing if the path was never
                    // added.
                    removePath(path);
                }
            }
        });
    }

    /**
     * Returns true only if the path was selected; it then removes the thumbnail, the map entry and
     * the first matching list entry and refreshes the counter. A false return leaves everything
     * unchanged.
     */
    private boolean removePath(String path) {

        if (hashMap.containsKey(path)) {
            selectedImageLayout.removeView(hashMap.get(path));
            hashMap.remove(path);
            removeOneData(selectedDataList, path);

            switch (maximum) {
                case 1:
                    tv_selected_count.setText("请选择一张图片");
                    break;
                case 2:
                    tv_selected_count.setText("已选" + selectedDataList.size() + ",剩余" + (maximum - selectedDataList.size()) + "张");
                    break;
                case 9:
                    tv_selected_count.setText("已选" + selectedDataList.size() + ",可选" + maximum + "张");
                    break;
                default:
                    break;
            }

            return true;
        }
        return false;
    }

    /**
     * Removes only the first entry equal to data; the list's other entries keep their order.
     */
    private void removeOneData(ArrayList<String> list, String data) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(data)) {
                list.remove(i);
                break;
            }
        }
    }

    /**
     * The grid is cleared on the main thread before the background scan, and the previous scan is
     * cancelled, so old images never mix with the new folder's.
     */
    private void refreshData() {
        // cancel(false) lets a running doInBackground finish, but AsyncTask then skips
        // onPostExecute for the cancelled task, so its stale list is never added to dataList.
        if (refreshTask != null) {
            refreshTask.cancel(false);
        }
        AsyncTask<Void, Void, ArrayList<String>> task = new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected void onPreExecute() {
                dataList.clear();
                gridImageAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
                super.onPreExecute();
            }

            @Override
            protected ArrayList<String> doInBackground(Void... voids) {
                ArrayList<String> tmpList = new ArrayList<String>();
                // Recursive listing of _dir into a list local to this task; only onPostExecute, on
                // the main thread, copies it into dataList.
                getImageFiles(tmpList, _dir, true);

                return tmpList;
            }

            @Override
            protected void onPostExecute(ArrayList<String> tmpList) {
                // If the activity is finishing, the result is dropped and the views are left
                // alone.
                if (AlbumActivity.this.isFinishing()) {

                } else {
                    // Shows the total, e.g. 37 files gives "共37张照片".
                    sumUp.setText("共"+tmpList.size()+"张照片");
                    progressBar.setVisibility(View.GONE);
                    dataList.addAll(tmpList);
                    gridImageAdapter.notifyDataSetChanged();
                }
            }
        };
        refreshTask = task;
        task.execute();
    }




    /**********************************Menu********************************************/
    private class ScanThread extends Thread {
        @Override
        public void run() {
            try {
                ArrayList<ImageFolderInfo> pic_array = new ArrayList<ImageFolderInfo>();
                System.out.println("enter");
                String[] proj = new String[]
                        {
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.DATA
                        };
                // Queries every image on external storage with an empty selection and an empty
                // sort order.
                @SuppressWarnings("deprecation")
				Cursor cursor = ctx.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        proj,
                        "",
                        null,
                        "");
                File pre_path_file;
                String _path;
                // The DATA column holds each image's file path.
                int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                File image_file = new File("");
                File path_file = new File("");
                ImageFolderInfo ifi;
                // A new folder entry is made only when an image's parent differs from the previous
                // row's, so a run of images in one folder gives one entry whose cover is the first
                // image; path_file starts as an empty File, so the first row always starts an
                // entry.
                while (cursor.moveToNext()) {
                    _path = cursor.getString(pathColumn);
                    image_file = new File(_path);
                    pre_path_file = path_file;
                    if (!pre_path_file.equals(image_file.getParentFile())) {
                        ifi = new ImageFolderInfo();
                        path_file = image_file.getParentFile();
                        ifi.path = path_file.getPath();
                        ifi.image_file = image_file.getPath();
                        pic_array.add(ifi);
                    }
                }
                cursor.close();
                //去除重复文件夹
                int max = pic_array.size();
                for (int i = 0; i < max - 1; i++) {
                    for (int j = i + 1; j < max; j++) {
                        if (pic_array.get(i).path.equals(pic_array.get(j).path)) {
                            System.out.println(pic_array.get(j).path + " is a repeat folder");
                            pic_array.get(j).isUse = false;
                        }
                    }
                }
                //去除空文件夹
                for (final ImageFolderInfo f : pic_array) {
                    if (!f.path.endsWith("sdcard") && !f.path.endsWith("DCIM") && !checkImageFiles(f.path, true)) {
                        System.out.println(f.path + " is a empty folder");
                        f.isUse = false;
                    }
                }
                // Posted to mHandler so the rows are built on the main thread.
                Message msg = new Message();
                msg.obj = pic_array;
                msg.what = UPDATELIST;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Depth-first collection of .jpeg, .png, .jpg and .bmp paths, compared case-insensitively,
     * skipping directories whose path contains "/."; with IsIterative false it returns at the
     * first plain file in listing order, matched or not; refreshData passes true.
     */
    @SuppressLint("DefaultLocale")
	public void getImageFiles(ArrayList<String> lstFile, String Path, boolean IsIterative) {
        File[] files = new File(Path).listFiles();
        // unreadable or missing directory
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isFile()) {
                if (f.getPath().toLowerCase().endsWith("jpeg") || f.getPath().toLowerCase().endsWith("png") || f.getPath().toLowerCase().endsWith("jpg") || f.getPath().toLowerCase().endsWith("bmp")) {
                    lstFile.add(f.getPath());
                }
                if (!IsIterative) {
                    return;
                }
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1) {
                getImageFiles(lstFile, f.getPath(), IsIterative);
            }
        }
    }

    /**
     * Same walk and filters as getImageFiles, but it stops and returns true at the first image
     * file found at any depth and returns false for a folder that cannot be listed.
     */
    @SuppressLint("DefaultLocale")
	public boolean checkImageFiles(String Path, boolean IsIterative) {
        File[] files = new File(Path).listFiles();
        // unreadable or missing directory
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isFile()) {
                if (f.getPath().toLowerCase().endsWith("jpeg") || f.getPath().toLowerCase().endsWith("png") || f.getPath().toLowerCase().endsWith("jpg") || f.getPath().toLowerCase().endsWith("bmp")) {
                    return true;
                }
                if (!IsIterative) {
                    return false;
                }
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1 && checkImageFiles(f.getPath(), IsIterative)) {
                // A subdirectory that is not hidden and holds an image anywhere below it makes
                // this folder count as non-empty.
                return true;
            }
        }
        return false;
    }

    /**
     * 以每个文件夹中的一张图作为对应的文件夹图标
     */
    static class ImageFolderInfo {
        /**
         * Cleared for duplicate and empty folders; mHandler makes no row for such entries.
         */
        public boolean isUse = true;
        /**
         * Path of the image used as the folder's cover.
         */
        public String image_file;
        /**
         * Folder path; it becomes _dir when the row is tapped.
         */
        public String path;
    }
}
