/*
 * A one-to-one chat screen whose layout is built in code: a message list above a text field and a
 * send button. A background thread connects an MQTT client and subscribes to this user's own
 * topic. send() shows the text at once and publishes a JSON message to the peer's topic on another
 * thread. Incoming messages are shown only when they come from the peer. connect(), the publish
 * and the teardown in onDestroy all lock the activity, so a send waits for a connect in progress
 * and teardown waits for both.
 */
package com.quaralia.mobileim.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * 即时通讯聊天界面 (extras fromSequenceId, fromName, type): the messages of this chat and a text
 * input. Messages go through the MQTT server, one topic per sequence id.
 */
public class IMChattingActivity extends MOABaseActivity implements MqttCallback {
    /**
     * Each user listens on this prefix plus their own sequence id and sends to this prefix plus
     * the peer's id, e.g. "moa/im/" + "42".
     */
    public static final String TOPIC_PREFIX = "moa/im/";
    String fromSequenceId;
    /**
     * Read from config, so it is "" when never set, and the subscription topic is then just the
     * prefix.
     */
    String mySequenceId;
    ArrayAdapter<String> messages;
    EditText etMessage;
    /**
     * Null until connect() succeeds and after it fails; written and used only while holding the
     * activity lock.
     */
    MqttClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSequenceId = getIntent().getStringExtra("fromSequenceId");
        mySequenceId = FrmDBService.getConfigValue("MOAConfigKeys_SequenceId");
        getNbBar().setNBTitle(getIntent().getStringExtra("fromName"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(messages);
        // Width MATCH_PARENT (-1), height 0 with weight 1, so the list takes all height left above
        // the input bar.
        layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout inputBar = new LinearLayout(this);
        etMessage = new EditText(this);
        // Width 0 with weight 1 lets the text field fill the row beside the button; -2 is
        // WRAP_CONTENT height.
        inputBar.addView(etMessage, new LinearLayout.LayoutParams(0, -2, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(etMessage.getText().toString());
            }
        });
        inputBar.addView(send);
        layout.addView(inputBar);
        setLayout(layout);
        // Connecting does network I/O, which Android doesn't allow on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }).start();
    }

    synchronized void connect() {
        try {
            // The nanoTime suffix makes each screen's client id unique, so two open chats of the
            // same user don't have the broker drop one another's connection.
            client = new MqttClient(MOABaseInfo.getMQTTserverIP(), "moa-" + mySequenceId + "-" + System.nanoTime(),
                    new MemoryPersistence());
            client.setCallback(this);
            client.connect();
            client.subscribe(TOPIC_PREFIX + mySequenceId, 1);
        } catch (Exception e) {
            // With client null, a later send throws inside publish, is caught there and shows the
            // send-failure toast.
            client = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EpointToast.showShort(IMChattingActivity.this, "消息服务器连接失败!");
                }
            });
        }
    }

    void send(final String text) {
        // Text that is only whitespace is ignored; other text is sent untrimmed.
        if (text.trim().isEmpty()) {
            return;
        }
        etMessage.setText("");
        // The message is listed before publishing, so it stays on screen even if publishing fails.
        messages.add("我: " + text);
        // Receivers read exactly these three string fields; messageArrived below expects the same
        // shape.
        final JsonObject message = new JsonObject();
        message.addProperty("fromSequenceId", mySequenceId);
        message.addProperty("fromName", MOABaseInfo.getUserDisplayName());
        message.addProperty("content", text);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits here if connect() is still running, so publish sees the finished client.
                synchronized (IMChattingActivity.this) {
                    try {
                        // QoS 1 (at least once, so a duplicate is possible) and not retained.
                        client.publish(TOPIC_PREFIX + fromSequenceId,
                                message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EpointToast.showShort(IMChattingActivity.this, "消息发送失败!");
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) {
        // Runs on the MQTT client's thread, so the adapter is changed only through runOnUiThread;
        // a payload that isn't a JSON object with these fields throws here.
        final JsonObject message = JsonParser.parseString(new String(mqttMessage.getPayload(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // Messages on this user's topic from anyone other than this screen's peer are dropped.
        if (fromSequenceId.equals(message.get("fromSequenceId").getAsString())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messages.add(message.get("fromName").getAsString() + ": " + message.get("content").getAsString());
                }
            });
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnecting blocks on the network, so it runs off the UI thread and takes the lock to
        // wait for a connect or publish in progress.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (IMChattingActivity.this) {
                    try {
                        if (client != null) {
                            client.disconnect();
                            client.close();
                        }
                    } catch (Exception e) {
                        client = null;
                    }
                }
            }
        }).start();
    }
}
