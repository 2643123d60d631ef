// Stand-in for PhotoPicker's PhotoPickerIntent (com.lidong.photopicker.intent): opens PhotoPickerActivity; see README.
package com.lidong.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.lidong.photopicker.PhotoPickerActivity;
import com.lidong.photopicker.SelectModel;

import java.util.ArrayList;

public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        putExtra("select_count_mode", model.name());
    }

    public void setShowCarema(boolean bool) {
        putExtra("show_camera", bool);
    }

    public void setMaxTotal(int total) {
        putExtra("max_select_count", total);
    }

    public void setSelectedPaths(ArrayList<String> imagePaths) {
        putStringArrayListExtra("default_result", imagePaths);
    }
}
