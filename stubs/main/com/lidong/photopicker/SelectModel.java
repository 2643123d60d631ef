// Stand-in for PhotoPicker's SelectModel (com.lidong.photopicker): single choice; see README.
package com.lidong.photopicker;

public enum SelectModel {
    SINGLE
}
