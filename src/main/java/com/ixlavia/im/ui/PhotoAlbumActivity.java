/*
 * Picks local media from a four-column grid. After storage permission is granted, media is loaded
 * synchronously with no bucket id, and the bucket list is loaded into AlbumBucketWindow; choosing
 * a bucket reloads the grid with only that bucket's items. In single mode, tapping an item or
 * taking a photo returns its Uri and mime type at once. In multiple mode, selections collect in
 * the adapter up to maxCount, and btSure returns them as JSON in the result data.
 */
package com.ixlavia.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.ixlavia.base.BaseActivity;
import com.ixlavia.im.R;
import com.ixlavia.im.app.ChatConstant;
import com.ixlavia.im.app.ChatGlobal;
import com.ixlavia.im.data.bean.ChatAlbumMedia;
import com.ixlavia.im.data.bean.ChatBucket;
import com.ixlavia.im.ui.adapter.AlbumMediaGridAdapter;
import com.ixlavia.im.ui.dialog.AlbumBucketWindow;
import com.ixlavia.im.util.AlbumBucketLoader;
import com.ixlavia.im.util.AlbumMediaLoader;
import com.ixlavia.im.util.ChatUtils;
import com.ixlavia.im.util.OnItemCheckedListener;
import com.ixlavia.im.util.OnItemClickedListener;
import com.ixlavia.im.view.AlbumPaddingDecoration;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class PhotoAlbumActivity extends BaseActivity
        implements OnItemCheckedListener, OnItemClickedListener {

  /**
   * 选中最大数量参数标记
   */
  public static final String KEY_MAX_COUNT = "KEY_MAX_COUNT";
  public static final int REQUEST_CODE_BATCH = 0x633;

  private boolean imageOnly;
  private CommonTitleBar titleBar;
  private ImageView ivMenu;
  private ImageView ivCamera;
  private TextView btSure;
  private AlbumBucketWindow bucketWindow;
  private AlbumMediaGridAdapter adapter;
  /**
   * 最大选中数
   */
  private int maxCount;

  @Override
  public int setLayoutId() {
    return R.layout.activity_album_media;
  }

  @Override
  public void initView(Bundle savedInstanceState) {

    // imageOnly is passed to both loaders and limits what they list.
    imageOnly = getIntent().getBooleanExtra("imageOnly", false);

    titleBar = findViewById(R.id.titleBar);
    // ivMenu, ivCamera and btSure all come from the title bar's custom right view, so the layout
    // must provide them there.
    ivMenu = titleBar.getRightCustomView().findViewById(R.id.ivMenu);
    ivMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // bucketWindow is created later in initView, before the activity can receive any click.
        bucketWindow.show();
      }
    });
    ivCamera = titleBar.getRightCustomView().findViewById(R.id.ivCamera);
    ivCamera.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 拍照
        ChatUtils.INSTANCE.startCameraActivity(PhotoAlbumActivity.this);
      }
    });
    btSure = titleBar.getRightCustomView().findViewById(R.id.btSure);
    btSure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackResultAndFinish();
      }
    });
    titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
      @Override
      public void onClicked(View v, int action, String extra) {
        if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
          finish();
        }
      }
    });
    // The action decides the mode: the multiple-selection action hides the camera and keeps
    // btSure, and any other action hides btSure and keeps the camera.
    String action = getIntent().getAction();
    // 切换批量选择
    if ("com.ixlavia.app.ACTION_MULTIPLE_PHOTO_SELECTOR".equals(action)) {
      ivCamera.setVisibility(View.GONE);
    } else {
      btSure.setVisibility(View.GONE);
    }
    RecyclerView albumRecyclerView = findViewById(R.id.albumRecyclerView);
    albumRecyclerView.setHasFixedSize(true);
    albumRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
    albumRecyclerView.setItemAnimator(new DefaultItemAnimator());
    albumRecyclerView.addItemDecoration(new AlbumPaddingDecoration());
    // 内部图片选择控制
    maxCount = getIntent().getIntExtra(KEY_MAX_COUNT, 1);
    // The adapter gets the action and maxCount; maxCount is 1 when the caller passes no
    // KEY_MAX_COUNT.
    adapter = new AlbumMediaGridAdapter(getIntent().getAction(), maxCount);
    albumRecyclerView.setAdapter(adapter);
    // 内部点击选中监听
    adapter.setOnItemCheckedListener(this);
    adapter.setOnItemClickedListener(this);
    // 获取屏幕大小
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // onItemClicked handles ChatBucket taps by dismissing this window and reloading the grid.
    bucketWindow = new AlbumBucketWindow(this, this);
    XXPermissions.with(this)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .request(new OnPermissionCallback() {
              @Override
              public void onGranted(List<String> permissions, boolean isAll) {
                // Loading starts only once permission is granted. On denial the grid stays empty
                // unless onActivityResult later sees the storage request code with permission
                // held.
                searchImageList();
              }

              @Override
              public void onDenied(List<String> permissions, boolean quick) {
              }
            });
  }

  /**
   * 加载相册图片数据
   */
  private void searchImageList() {
    loadAlbumPhoto(null);
    // 加载相册类目数据
    loadAlbumDir();
  }

  @Override
  public void initData() {

  }

  /**
   * 图片、视频选中触发
   *
   * @param isChecked true=选中
   */
  @Override
  public void onItemChecked(Object obj, View view, boolean isChecked) {

    // Example: with maxCount 9 and three items checked, btSure is enabled and shows 3/9 at 10sp.
    // Unchecking the last item restores the confirm text at 12sp and disables the button.
    if (adapter.getSelectedSize() > 0) {
      btSure.setEnabled(true);
      btSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
      btSure.setText(getString(R.string.label_album_selected_count, adapter.getSelectedSize() + "/" + maxCount));
    } else {
      btSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      btSure.setEnabled(false);
      btSure.setText(R.string.common_confirm);
    }
  }

  private void loadAlbumPhoto(String bucketId) {

    AlbumMediaLoader mediaLoader = AlbumMediaLoader.newInstance(PhotoAlbumActivity.this,
            bucketId, imageOnly);
    // The list is returned directly, so loading finishes before the grid is cleared and refilled.
    List<ChatAlbumMedia> albumMediaList = mediaLoader.syncLoadList();
    adapter.clear();
    adapter.addAll(albumMediaList);
    adapter.notifyDataSetChanged();
  }

  private void loadAlbumDir() {

    AlbumBucketLoader bucketLoader = AlbumBucketLoader.newInstance(PhotoAlbumActivity.this, imageOnly);
    // The bucket list is loaded once per searchImageList call, not on each bucket change.
    List<ChatBucket> bucketList = bucketLoader.syncLoadList();
    bucketWindow.setAlbumBucketList(bucketList);
  }

  /**
   * 图片、视频被选中
   */
  @Override
  public void onItemClicked(Object obj, View view) {

    // A media item ends the picker with its Uri and mime type, and a bucket switches the grid to
    // that bucket's items.
    if (obj instanceof ChatAlbumMedia) {
      // Photo或Video
      ChatAlbumMedia photoItem = (ChatAlbumMedia) obj;
      onBackResultAndFinish(photoItem.getUri(), photoItem.getMimeType());
    }
    if (obj instanceof ChatBucket) {
      bucketWindow.dismiss();
      String bucketId = ((ChatBucket) obj).getId();
      loadAlbumPhoto(bucketId);
    }
  }

  /**
   * 拍照或录制视频
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if (resultCode == RESULT_OK) {
      // The photo path stored in ChatGlobal is returned, always with the type image/jpeg.
      if (requestCode == ChatConstant.RESULT_CAMERA) {
        Uri uri = Uri.parse(ChatGlobal.INSTANCE.getPhotoGraphFilePath());
        onBackResultAndFinish(uri, "image/jpeg");
      }
    }
    // 本地存储授权回调，判断用户权限是否授权成功
    if (requestCode == ChatConstant.Permission.REQ_CODE_STORAGE && ChatUtils.INSTANCE.hasStoragePermissions(this)) {
      searchImageList();
    }
  }


  private void onBackResultAndFinish(Uri uri, String mimeType) {
    File file = new File(uri.toString());
    Intent intent = new Intent();
    intent.setDataAndType(Uri.fromFile(file), mimeType);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * 支持批量选择图片
   */
  private void onBackResultAndFinish() {
    Intent intent = new Intent();
    // The selected files are serialized to a JSON string and carried as the data Uri, always typed
    // image/jpeg, so the caller must parse the Uri's string back as JSON.
    intent.setDataAndType(Uri.parse(GsonUtils.toJson(adapter.getFinalSelectedFiles())), "image/jpeg");
    setResult(RESULT_OK, intent);
    finish();
  }
}
