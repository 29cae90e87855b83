/*
 * Lists a mail's attachments, passed in the intent, as name and size. A tap downloads the file
 * into the cache directory on a background task with the row position as task id. refresh() then
 * opens the file with a viewer chosen by its MIME type, or shows a toast when the download failed.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.androidmobile.core.net.HttpUtil;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * The attachments of a mail with name and size; a tap downloads the file and opens it.
 */
public class MOAAttachListActivity extends MOABaseActivity implements AdapterView.OnItemClickListener, BaseTask.BaseTaskCallBack {
    /**
     * Maps with AttachFileName, AttachFileSize and AttachDownLoadUrl; list row i shows entry i.
     */
    List<HashMap<String, String>> attachList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("附件");
        // The extra must be present: a missing one gives null and the loop below throws.
        attachList = (List<HashMap<String, String>>) getIntent().getSerializableExtra("attachList");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (HashMap<String, String> attach : attachList) {
            adapter.add(attach.get("AttachFileName") + " (" + attach.get("AttachFileSize") + ")");
        }
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setLayout(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        showLoading();
        // The row position is both the task id and the index read inside execute, which runs off
        // the UI thread.
        new BaseTask(position, this) {
            @Override
            public Object execute() {
                HashMap<String, String> attach = attachList.get(position);
                try {
                    // The file keeps the attachment's name, so downloading the same name again
                    // overwrites the earlier copy.
                    File file = new File(getCacheDir(), attach.get("AttachFileName"));
                    FileOutputStream out = new FileOutputStream(file);
                    // The whole download is read into one byte array before anything is written.
                    out.write(HttpUtil.readAll(new URL(attach.get("AttachDownLoadUrl")).openStream()));
                    out.close();
                    return file;
                } catch (Exception e) {
                    // Any failure gives null, which refresh() turns into the download-failure
                    // toast.
                    return null;
                }
            }
        }.start();
    }

    @Override
    public void refresh(int taskId, Object obj) {
        // Hidden before the null check, so the loading view goes away on both outcomes.
        hideLoading();
        if (obj == null) {
            EpointToast.showShort(this, "附件下载失败!");
            return;
        }
        File file = (File) obj;
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type));
    }
}
