/*
 * Lists the songs read from the phone, plays them through MyMediaPlayer and lets a connected
 * bracelet skip to the next song. initdata copies each song's path into datapaths, which is the
 * playlist handed to the player. musicCotrol is the single place that starts or stops playback; it
 * keeps isplaying and musicposition in step and refreshes the list so the playing row is
 * highlighted. onStart sends a camera-control enter command and subscribes to bracelet events,
 * where an event of type "06" advances to the next song. onBackPressed stops playback and sends
 * the matching exit command.
 */
package com.pelmetor.chenlovellbracelet.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetor.chenlovellbracelet.MyApplication;
import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.tool.function.MoveMonitor;
import com.pelmetor.chenlovellbracelet.tool.function.OnMoveMonitorListener;
import com.callemex.framework.bracelet.Bracelet;
import com.callemex.framework.bracelet.handler.UiKit;
import com.callemex.framework.bracelet.model.Command_Notify_EventControl;
import com.callemex.framework.bracelet.model.Command_SetCameraControl;
import com.callemex.framework.bracelet.myinterface.BaseBack_Command;
import com.callemex.mymusickuangjia.MyMediaPlayer;
import com.callemex.mymusickuangjia.myinterface.MyMusicListListen;
import com.music.MyAudio;
import com.music.ReadDataFromContentProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;

public class Activity_Music extends Activity {
    ListView listview;
    MyListAdapter adapter;
    /**
     * Stays null when no songs were read, which is why the adapter is attached only in initdata's
     * non-null branch: getCount dereferences it.
     */
    List<MyAudio> datas;
    // Empty until songs are read, so the skip handlers can size it when the phone has none.
    ArrayList<String> datapaths=new ArrayList<>();
    ImageButton ib_isplay;

    /**
     * Index in datapaths of the song now playing, or -1 when stopped; set from the player's
     * onPosition callback and reset by musicCotrol(false, ...).
     */
    int musicposition=-1;
    /**
     * Decides whether the play button stops or starts; written only by musicCotrol.
     */
    Boolean isplaying=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // The player is initialised before initview and initdata, so it is ready before any
        // control can call start.
        MyMediaPlayer.init(this);
        initview();
        initdata();
    }

    private void initview() {
        //返回
        findViewById(R.id.act_music_ib_back).setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                onBackPressed();
            }
        }));
        //列表
        listview=(ListView)findViewById(R.id.act_music_list);
        adapter=new MyListAdapter();
        //播放暂停
        ib_isplay=(ImageButton) findViewById(R.id.act_music_bottom_ib_isplay);
        ib_isplay.setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                // Play always starts again from index 0 rather than resuming, because stopping
                // clears musicposition.
                if (isplaying){
                    musicCotrol(false,0);
                }else{
                    musicCotrol(true,0);
                }
            }
        }));
        //上一首
        findViewById(R.id.act_music_bottom_ib_last).setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                // Previous does nothing on the first song or while stopped, since musicposition -1
                // gives -2.
                if (musicposition-1>=0){
                    musicCotrol(true,musicposition-1);
                }
            }
        }));
        //下一首
        findViewById(R.id.act_music_bottom_ib_next).setOnTouchListener(new MoveMonitor(new OnMoveMonitorListener() {
            @Override
            public void onUp() {
                super.onUp();
                // Wraps from the last song to the first. Example: with 5 songs at index 4, 4+1>=5,
                // so index 0 plays; while stopped, -1+1 also gives 0. With no songs, musicCotrol
                // returns early.
                if (musicposition+1>=datapaths.size()){
                    musicCotrol(true,0);
                }else{
                    musicCotrol(true,musicposition+1);
                }
            }
        }));
    }

    private void initdata() {
        //开启activity读取本地音乐数据
        datas=ReadDataFromContentProvider.readAudio(this);
        // With a null result the adapter and click listener are never set, and datapaths stays
        // empty.
        if (datas==null){
            ViewInject.toast(getApplicationContext(),"手机未搜到歌曲！");
            return;
        }else{
            datapaths=new ArrayList<>();
            for (MyAudio ma:datas) {
                datapaths.add(ma.getPath());
            }
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the row that is already playing stops playback; any other row starts
                    // the playlist from that row.
                    if (musicposition==position){
                        musicCotrol(false,0);
                    }else{
                        musicCotrol(true,position);
                    }
                }
            });
        }
    }

    public void musicCotrol(boolean isopen,int index){
        // With no songs there is nothing to play.
        if (isopen&&datapaths.isEmpty()) return;
        if (isopen){
            ib_isplay.setImageResource(R.mipmap.bottom_stop);
            // Passes the whole path list and a start index; the player reports each song change
            // through onPosition, including automatic advances.
            MyMediaPlayer.start(datapaths, index, 0, new MyMusicListListen() {
                @Override
                public void onPosition(int position) {
                    // musicposition follows the player rather than the requested index, and the
                    // list refresh is posted to the main thread because list views must be changed
                    // there.
                    musicposition=position;
                    UiKit.runOnMainThreadAsync(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    Log.d("hrj", "onPosition: "+musicposition);
                }

                @Override
                public void onProgress(long duration, long pos) {
                }
            });
        }else{
            ib_isplay.setImageResource(R.mipmap.bottom_playing);
            // Clearing musicposition removes the row highlight and makes the next Next press start
            // at 0.
            musicposition=-1;
            MyMediaPlayer.stop();
        }
        isplaying=isopen;
        // Posted to the main thread because musicCotrol is also reached from the bracelet event
        // callback, and the list may only be refreshed there.
        UiKit.runOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends the camera-control command with STATUS_ENTER before enabling event notifications.
        // stopBleMusic is the counterpart and sends the same command with STATUS_EXIT.
        Command_SetCameraControl cb=new  Command_SetCameraControl();
        cb.setData(Command_SetCameraControl.STATUS_ENTER);
        // A null callback means no reply to this command is handled.
        MyApplication.bracelet.formToExecutiveClass(cb, Bracelet.TYPE_NORMAL_DATA, Bracelet.SIZE_ONE, null);
        startBleMusic();
    }
    public void startBleMusic(){
        //开启事件通知
        MyApplication.bracelet.formToExecutiveClass(new Command_Notify_EventControl(),Bracelet.TYPE_EVENT_DATA,Bracelet.SIZE_ONE, new BaseBack_Command() {
            @Override
            public void onBackNotifybyte16String(LinkedHashMap<String, String> map) {
                super.onBackNotifybyte16String(map);
                if ("06".equals(map.get("type"))){
                    //只有切换至下一首
                    if (musicposition+1>=datapaths.size()){
                        musicCotrol(true,0);
                    }else{
                        musicCotrol(true,musicposition+1);
                    }
                }
            }
        });
    }
    public void stopBleMusic(){
        //停止事件通知
        MyApplication.bracelet.stopEvent();
        Command_SetCameraControl cb=new  Command_SetCameraControl();
        cb.setData(Command_SetCameraControl.STATUS_EXIT);
        MyApplication.bracelet.formToExecutiveClass(cb, Bracelet.TYPE_NORMAL_DATA, Bracelet.SIZE_ONE, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
        //停止播放和发送
        musicCotrol(false,0);
        stopBleMusic();
    }


    class MyListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Reads datas directly, so the adapter must be attached only once datas is non-null.
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the MyAudio at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh=null;
            // The holder is stored as the row's tag on first inflate and read back when the row is
            // recycled, so findViewById runs once per row view.
            if (convertView==null){
                convertView = getLayoutInflater().inflate(R.layout.listview_item_act_music,null,false);
                vh=new ViewHolder();
                vh.icon=(ImageView) convertView.findViewById(R.id.act_music_listitem_iv_icon);
                vh.tv_title=(TextView) convertView.findViewById(R.id.act_music_listitem_tv_title);
                vh.tv_artist=(TextView)convertView.findViewById(R.id.act_music_listitem_tv_artist);
                vh.iv_arrow=(ImageView)convertView.findViewById(R.id.act_music_listitem_iv_arrow);
                convertView.setTag(vh);

            }else{
                vh=(ViewHolder) convertView.getTag();
            }
            MyAudio myaudio=datas.get(position);
            // Both branches set the background, so a recycled row never keeps the previous song's
            // cover.
            if (myaudio.getAlbumCover()!=null){
                vh.icon.setBackground(new BitmapDrawable(myaudio.getAlbumCover()));
            }else{
                vh.icon.setBackgroundResource(R.mipmap.cam_picture);
            }
            vh.tv_title.setText(myaudio.getTitle());
            vh.tv_artist.setText(myaudio.getArtist());
            // Colours and icon are set in both branches for the same reason: recycled rows must
            // lose an old highlight.
            if (musicposition==position){
                //播放的时候
                vh.tv_title.setTextColor(Color.parseColor("#2ab2f1"));
                vh.tv_artist.setTextColor(Color.parseColor("#2ab2f1"));
                vh.iv_arrow.setImageResource(R.mipmap.playing);
            }else{
                //静止时候
                vh.tv_title.setTextColor(Color.parseColor("#fefefe"));
                vh.tv_artist.setTextColor(Color.parseColor("#fefefe"));
                vh.iv_arrow.setImageResource(R.mipmap.triangle);
            }
            return convertView;
        }
    }
    static class ViewHolder{
        ImageView icon;
        TextView tv_title;
        TextView tv_artist;
        ImageView iv_arrow;
    }
}
