// Stand-in for LeanCloud's AVIMImageMessage: a typed image message (type -2) whose file is uploaded (AVFile) when sent.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

@AVIMMessageType(type = -2)
public class AVIMImageMessage extends AVIMTypedMessage {
    private final String localFilePath;
    private String fileUrl;

    public AVIMImageMessage(File localFile) throws IOException {
        if (!localFile.isFile()) throw new FileNotFoundException(localFile.getPath());
        localFilePath = localFile.getAbsolutePath();
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    protected void beforeSend() throws AVException {
        if (fileUrl != null) return;
        try {
            AVFile file = AVFile.withAbsoluteLocalPath(new File(localFilePath).getName(), localFilePath);
            file.save();
            // Only the URL is kept here, while LeanCloud's image message also records the width,
            // height and size.
            fileUrl = file.getUrl();
        } catch (FileNotFoundException e) {
            throw new AVException(-1, e.toString());
        }
    }
}
