/*
 * Keeps the list of attachments chosen for a mail, seeded from the "selectedAttach" extra. "添加"
 * opens the system file picker, and each picked file is copied into the cache directory and listed
 * by its display name. "确定" returns the whole list, earlier picks included, under the same extra
 * name.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quaralia.androidmobile.core.net.HttpUtil;
import com.quaralia.frame.core.controls.EpointToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The attachments chosen for a mail: "添加" picks a file with the system picker, "确定" returns
 * the list ("selectedAttach": maps of name and path).
 */
public class MOAAttachUploadActivity extends MOABaseActivity {
    /**
     * Request code that ties onActivityResult back to the file picker.
     */
    private static final int PICK_FILE = 1;
    /**
     * Each entry has "name" (shown in the list) and "path" (the absolute path of the cache copy).
     */
    ArrayList<HashMap<String, Object>> attaches = new ArrayList<HashMap<String, Object>>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle(getIntent().getStringExtra("viewtitle"));
        getNbBar().nbRightText.setText("确定");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        // With no extra the screen starts with an empty list.
        List<HashMap<String, Object>> selected = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("selectedAttach");
        if (selected != null) {
            attaches.addAll(selected);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(this);
        add.setText("添加");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream,
                // which openInputStream below needs.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, PICK_FILE);
            }
        });
        layout.addView(add);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        layout.addView(list);
        setLayout(layout);
        // Shows the names of any attachments passed in.
        showNames();
    }

    private void showNames() {
        // Rebuilt from scratch each time, so list row i always matches entry i of attaches.
        adapter.clear();
        for (HashMap<String, Object> attach : attaches) {
            adapter.add(attach.get("name").toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Fallback name when the provider gives no display name, e.g. a URI ending "/files/5"
            // gives "5".
            String name = uri.getLastPathSegment();
            Cursor c = getContentResolver().query(uri, null, null, null, null);
            if (c != null) {
                // Needs a first row and the DISPLAY_NAME column; otherwise the fallback name
                // stays.
                if (c.moveToFirst() && c.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                    name = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
                c.close();
            }
            try {
                // The picked file is copied, so it can be read when the mail is sent.
                File copy = new File(getCacheDir(), System.currentTimeMillis() + "_" + name);
                // The millisecond prefix keeps two picks with the same name from overwriting each
                // other's copy.
                FileOutputStream out = new FileOutputStream(copy);
                // The whole file is read into memory; an open or read failure goes to the catch
                // and nothing is added.
                out.write(HttpUtil.readAll(getContentResolver().openInputStream(uri)));
                out.close();
                HashMap<String, Object> attach = new HashMap<String, Object>();
                attach.put("name", name);
                attach.put("path", copy.getAbsolutePath());
                // Added only after the copy is fully written.
                attaches.add(attach);
                showNames();
            } catch (Exception e) {
                EpointToast.showShort(this, "文件读取失败!");
            }
        }
    }

    @Override
    public void onNBRight() {
        // Returns the same list the screen started from plus new picks; leaving with back instead
        // gives RESULT_CANCELED and no list.
        setResult(RESULT_OK, new Intent().putExtra("selectedAttach", (Serializable) attaches));
        finish();
    }
}
