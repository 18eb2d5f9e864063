/*
 * Builds the profile screen: the user name from the application's getUser_2 record, three tab
 * buttons that swap the content area, and a round avatar the user can change. Each tab press
 * recolours the buttons and replaces R.id.fragment, through the activity's fragment manager, with
 * a new tab fragment. Tapping the avatar offers gallery or camera and starts the chosen activity
 * with SELECT_PICTURE or SELECT_CAMER. getBitmap turns a returned intent into a bitmap and stores
 * a file path under KEY_USERICON, which initview decodes on the next build.
 */
package com.pelmetor.chenlovellbracelet.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetor.chenlovellbracelet.MyApplication;
import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.tool.OftenUseTool;
import com.pelmetor.chenlovellbracelet.tool.function.MoveMonitor;
import com.pelmetor.chenlovellbracelet.tool.function.OnMoveMonitorListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Fragment_main_me extends Fragment {

    View rootview;
    Button bt_tabswitch1, bt_tabswitch2, bt_tabswitch3;
    /**
     * Request codes passed to startActivityForResult, so a result can be matched to the gallery or
     * the camera.
     */
    public static final int SELECT_PICTURE = 1122;
    public static final int SELECT_CAMER = 1123;

    /**
     * Shared-preferences key for the avatar's file path, written by getBitmap and read by
     * initview.
     */
    public static final String KEY_USERICON = "key_usericon";

    CircleImageView iv_icon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_main_me, container, false);
        initview();
        // initview must run first, since changeTab uses the buttons it looks up; tab 1 is shown on
        // every build.
        changeTab(1);
        return rootview;
    }

    private void initview() {
        String user = ((MyApplication) getActivity().getApplicationContext()).getUser_2().getUser();
        ((TextView) rootview.findViewById(R.id.fra_main_me_tv_user)).setText(user);

        bt_tabswitch1 = (Button) rootview.findViewById(R.id.fra_main_me_bt_tabswitch1);
        bt_tabswitch2 = (Button) rootview.findViewById(R.id.fra_main_me_bt_tabswitch2);
        bt_tabswitch3 = (Button) rootview.findViewById(R.id.fra_main_me_bt_tabswitch3);

        bt_tabswitch1.setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                changeTab(1);
            }
        }));
        bt_tabswitch2.setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                changeTab(2);
            }
        }));
        bt_tabswitch3.setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                changeTab(3);
            }
        }));

        iv_icon = (CircleImageView) rootview.findViewById(R.id.fra_main_me_iv_icon);
        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImg();
            }
        });
        // The stored path is decoded only if the key exists. A path whose file is gone decodes to
        // null and leaves the image empty.
        if (OftenUseTool.hasInfoSharedPreferences(getActivity(), KEY_USERICON)) {
            String path = OftenUseTool.getInfoSharedPreferences(getActivity(), KEY_USERICON, "");
            iv_icon.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * Highlights the chosen button with the blue background and light text and dims the other two.
     * A new tab fragment is built on each call and placed through the activity's fragment manager,
     * not this fragment's child manager. Any position other than 1 to 3 does nothing.
     */
    private void changeTab(int posotion) {
        switch (posotion) {
            case 1:
                bt_tabswitch1.setBackgroundColor(Color.parseColor("#408fc6"));
                bt_tabswitch1.setTextColor(Color.parseColor("#fdfafa"));
                bt_tabswitch2.setBackgroundColor(Color.parseColor("#25272c"));
                bt_tabswitch2.setTextColor(Color.parseColor("#b4b4b6"));
                bt_tabswitch3.setBackgroundColor(Color.parseColor("#25272c"));
                bt_tabswitch3.setTextColor(Color.parseColor("#b4b4b6"));
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new Fragment_main_me_Tab1()).commitAllowingStateLoss();
                break;
            case 2:
                bt_tabswitch1.setBackgroundColor(Color.parseColor("#25272c"));
                bt_tabswitch1.setTextColor(Color.parseColor("#b4b4b6"));
                bt_tabswitch2.setBackgroundColor(Color.parseColor("#408fc6"));
                bt_tabswitch2.setTextColor(Color.parseColor("#fdfafa"));
                bt_tabswitch3.setBackgroundColor(Color.parseColor("#25272c"));
                bt_tabswitch3.setTextColor(Color.parseColor("#b4b4b6"));
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new Fragment_main_me_Tab2()).commitAllowingStateLoss();
                break;
            case 3:
                bt_tabswitch1.setBackgroundColor(Color.parseColor("#25272c"));
                bt_tabswitch1.setTextColor(Color.parseColor("#b4b4b6"));
                bt_tabswitch2.setBackgroundColor(Color.parseColor("#25272c"));
                bt_tabswitch2.setTextColor(Color.parseColor("#b4b4b6"));
                bt_tabswitch3.setBackgroundColor(Color.parseColor("#408fc6"));
                bt_tabswitch3.setTextColor(Color.parseColor("#fdfafa"));
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new Fragment_main_me_Tab3()).commitAllowingStateLoss();
                break;
        }
    }

    private void selectImg() {
        final CharSequence[] items = {"相册", "相机"};
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens any openable image through a chooser; item 1 asks a camera app for
                // a photo.
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "选择图片"), SELECT_PICTURE);

                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, SELECT_CAMER);
                }
            }
        }).create().show();
    }

    public void setImg(Bitmap bitmap){
        iv_icon.setImageBitmap(bitmap);
    }

    /**
     * Returns null when data is null. A result carrying a content Uri is handled as the gallery
     * case; one without is handled as the camera case, whose bitmap comes from the "data" extra.
     */
    public static Bitmap getBitmap(Context context,Intent data){
        Bitmap image = null;
        if(data != null)
            if(data.getData() != null){//相册
                Uri mImageCaptureUri = data.getData();
                try {
                    // The bitmap is loaded first, then the DATA column of the same Uri is queried
                    // for the file path saved for later builds. Any failure, including a null
                    // cursor, is caught and printed. If it happens after loading, the bitmap is
                    // still returned but no path is saved.
                    image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), mImageCaptureUri);
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = context.getContentResolver().query(mImageCaptureUri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    cursor.close();
                    OftenUseTool.saveInfoSharedPreferences(context, KEY_USERICON, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{//相机
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The camera extra holds the bitmap itself, so it is written to a file that
                    // initview can later decode by path.
                    image = extras.getParcelable("data");
                    OftenUseTool.saveInfoSharedPreferences(context,KEY_USERICON,saveCroppedImage(image));
                }
            }
        return image;
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 to one fixed file. The name "temp.jpg" splits into
     * "temp" and ".jpg", giving /sdcard/myFolder/temp_cropped.jpg, and each call overwrites that
     * file because the output stream truncates it. The folder is created first if absent, and the
     * path is returned even when writing throws an IOException.
     */
    private static String saveCroppedImage(Bitmap bmp) {
        File file = new File("/sdcard/myFolder");
        if (!file.exists())
            file.mkdir();
        file = new File("/sdcard/temp.jpg".trim());
        String fileName = file.getName();
        String mName = fileName.substring(0, fileName.lastIndexOf("."));
        String sName = fileName.substring(fileName.lastIndexOf("."));
        String newFilePath = "/sdcard/myFolder/" + mName + "_cropped" + sName;
        file = new File(newFilePath);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newFilePath;
    }

}
