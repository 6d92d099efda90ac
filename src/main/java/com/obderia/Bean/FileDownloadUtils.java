/*
 * Downloads files over HTTP into a video folder on external storage, one queued bean at a time,
 * resuming from whatever is already on disk. Callers add, pause, restart or delete beans by URL. A
 * worker started by the constructor reloads saved beans, then hands each queued bean to doWork,
 * which starts an OkHttp request whose callbacks stream the body into the file. Progress and final
 * state are saved through MyIChatDBHelpUtils and posted on the default EventBus. Pause and delete
 * reach a running transfer only through the bean's state, which the read loop checks before each
 * chunk is written.
 */
package com.obderia.Bean;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.obderia.FileUtils;
import com.obderia.LiteOrmUtils;
import com.obderia.liteorm.DBHandleEvent;
import com.obderia.liteorm.MyIChatDBHelpUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton download queue. One worker thread takes beans off mbeans in order and starts an async
 * request for each. States set here: 3 when a paused bean is queued again, 2 when a response
 * arrives (unless paused meanwhile), 1 when the completed size equals the total, 4 on failure, 5 on
 * pause or delete. The lists are only touched while holding this object's lock.
 */
public class FileDownloadUtils implements Runnable {
    /**
     * Built once, when the class loads, from the external storage path; downloads are written into
     * EXPORT_VIDEO_DIR under each bean's file name.
     */
    public static final String EXPORT_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.example.app/";
    public static final String EXPORT_IMAGE_DIR = (EXPORT_DIR + "image/");
    public static final String EXPORT_VIDEO_DIR = (EXPORT_DIR + "video/");

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile FileDownloadUtils instance = null;
    private static String FILE_MODE = "rwd";

    private OkHttpClient mOkHttpClient;

    /**
     * Field initializers run before this body, so mExecutor is null here, and the false given to
     * bThreadWorkflag is replaced by true before the worker starts.
     */
    private FileDownloadUtils() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }

        mOkHttpClient = new OkHttpClient();
        bThreadWorkflag = true;
        mExecutor.execute(this);
    }

    private ExecutorService mExecutor = null;
    /**
     * Waiting beans in order: the worker takes index 0, and new or restarted beans go to the end.
     */
    List<FileDownloadBean> mbeans = new ArrayList<>();
    List<FileDownloadBean> mworks = new ArrayList<>();
    /**
     * Paused beans, kept to one per URL by pauseDownload; restartDownload takes its bean from
     * here.
     */
    private List<FileDownloadBean> pauseListBean = new ArrayList<>();
    private boolean bThreadWorkflag = false;
    /**
     * Beans handed to doWork whose request has not yet finished; pause and delete search this list
     * to reach a running transfer.
     */
    private List<FileDownloadBean> mWorkBeans = new ArrayList<>();


    /**
     * Static, so shared by every instance. A URL enters in doWork and leaves in onFailure or in
     * the finally of onResponse.
     */
    public static List<String> downloading = new ArrayList<>();

    /**
     * The lock taken is the LiteOrmUtils class object. The first call builds the instance and so
     * starts the worker thread.
     */
    public static FileDownloadUtils getInstance() {
        if (instance == null) {
            synchronized (LiteOrmUtils.class) {
                if (instance == null) {
                    instance = new FileDownloadUtils();
                }
            }
        }

        return instance;
    }

    /**
     * The notify wakes a waiting worker, which leaves its loop at the next test of
     * bThreadWorkflag, after at most the bean it has already taken.
     */
    public synchronized void destroy() {
        bThreadWorkflag = false;
        notify();
    }

    /**
     * Returns false and changes nothing when the first bean's URL is already queued, being
     * fetched, or stored with state 1. Otherwise it queues every given bean, saves the first,
     * wakes the worker and returns true. Duplicate checks use only events[0].
     */
    public synchronized boolean addEvent(FileDownloadBean... events) {
        boolean bret = false;

        for (FileDownloadBean bean : mbeans) {
            if (bean.getFileUrl().equals(events[0].getFileUrl())) {
                return  bret;
            }
        }
        // A URL being fetched, or one stored complete, is refused as well.
        FileDownloadBean saved = (FileDownloadBean) MyIChatDBHelpUtils.getMyIChatDBManage().getFirstOBj(FileDownloadBean.class, "fileUrl=?", new String[]{events[0].getFileUrl()});
        if (downloading.contains(events[0].getFileUrl()) || saved != null && saved.getDownloadState() == FileDownloadBean.STATE_COMPLETE) {
            return bret;
        }

        for (FileDownloadBean event : events) {
            if (events != null) {
                mbeans.add(event);
            }
        }

        MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(FileDownloadBean.class, events[0], DBHandleEvent.OBJECT_SAVE));

        if (events.length != 0) {
            notify();
        }

        bret = true;
        return bret;
    }

    /**
     * Requeues the paused object found by URL, not the argument, at the end of the queue with
     * state 3. That bean also stays in pauseListBean. Returns true whether or not a paused bean
     * was found.
     */
    public synchronized boolean restartDownload(FileDownloadBean bean) {
        FileDownloadBean resumebean = null;

        for (FileDownloadBean bean1 : pauseListBean) {
            if (bean1.getFileUrl().equals(bean.getFileUrl())) {
                resumebean = bean1;
                break;
            }
        }

        if (resumebean != null) {
            resumebean.setDownloadState(FileDownloadBean.STATE_WAITDOWN);
            // Drops queued entries with the same URL so the bean is not queued twice.
            for (int i = 0; i < mbeans.size(); i++) {
                if (mbeans.get(i).getFileUrl().equals(bean.getFileUrl())) {
                    mbeans.remove(i);
                }
            }

            mbeans.add(resumebean);
            notify();
        }
        return true;
    }

    /**
     * A queued bean is searched first, then a running one; either gets state 5. Returns true
     * whether or not a bean was found.
     */
    public synchronized boolean pauseDownload(FileDownloadBean bean) {
        FileDownloadBean pausedBean = null;

        for (FileDownloadBean bean1 : mbeans) {
            if (bean1.getFileUrl().equals(bean.getFileUrl())) {
                pausedBean = bean1;
                pausedBean.setDownloadState(FileDownloadBean.STATE_USERCANCEL);
                break;
            }
        }

        if (pausedBean == null) {
            // A running bean stops at its next chunk. The bytes written so far stay on disk for
            // the Range request that a restart makes.
            for (FileDownloadBean bean1 : mWorkBeans) {
                if (bean1.getFileUrl().equals(bean.getFileUrl())) {
                    pausedBean = bean1;
                    pausedBean.setDownloadState(FileDownloadBean.STATE_USERCANCEL);
                    break;
                }
            }
        }

        if (pausedBean != null) {
            mbeans.remove(pausedBean);
            // Replaces an older paused entry for the same URL.
            for (int i = 0; i < pauseListBean.size(); i++) {
                if (pauseListBean.get(i).getFileUrl().equals(bean.getFileUrl())) {
                    pauseListBean.remove(i);
                    break;
                }
            }
            pauseListBean.add(pausedBean);
            MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(FileDownloadBean.class, pausedBean, DBHandleEvent.OBJECT_SAVE));
            return true;
        }

        return true;
    }

    @Override
    public void run() {
        // Read before the lock is taken, so callers are not held up by the database query.
        List<FileDownloadBean> lsttmp = MyIChatDBHelpUtils.getMyIChatDBManage().queryData(FileDownloadBean.class, null, null, null, 0);

        // reload saved downloads: states 2 and 3 are queued again, state 5 goes to the paused list
        synchronized (this) {
            if (lsttmp != null && lsttmp.size() != 0) {
                for (FileDownloadBean bean : lsttmp) {
                    // Saved beans in any other state, such as complete or failed, join neither
                    // list.
                    if (bean.getDownloadState() != FileDownloadBean.STATE_DOWNING
                            && bean.getDownloadState() != FileDownloadBean.STATE_WAITDOWN) {
                        if (bean.getDownloadState() == FileDownloadBean.STATE_USERCANCEL) {
                            pauseListBean.add(bean);
                        }
                    } else {
                        mbeans.add(bean);
                    }
                }
            }
        }

        while (bThreadWorkflag) {
            currentEvent = null;
            try {
                synchronized (this) {
                    // wait releases the lock until addEvent, restartDownload or destroy calls
                    // notify.
                    if (mbeans.size() <= 0) {
                        wait();
                    }
                    // Checked again after waking. After destroy, or after a wake with nothing
                    // queued, the list is still empty and the loop goes back to test
                    // bThreadWorkflag.
                    if (mbeans.size() <= 0) {
                        continue;
                    }
                    // doWork only starts the request and returns, so the lock is held briefly; the
                    // transfer itself runs on OkHttp's threads.
                    currentEvent = mbeans.remove(0);
                    // under the same lock, so a pause or delete finds the bean in mbeans or mWorkBeans
                    doWork(currentEvent);
                }
            } catch (Exception e) {
                // a bean that cannot start (a bad URL, say) ends here, not the worker
                e.printStackTrace();
            }
        }
    }

    FileDownloadBean currentEvent = null;
    /**
     * Runs on the worker thread, holding the lock. mWorkBeans blocks the same bean object twice;
     * the static downloading list blocks the same URL twice.
     */
    private void doWork(final FileDownloadBean event) {
        if (mWorkBeans.contains(event)) {
            return;
        }

        mWorkBeans.add(event);

        for (String str : downloading)  {
            if (str.equals(event.getFileUrl())) {
                return;
            }
        }

        downloading.add(event.getFileUrl());
        // The export folder is made first. The file's own parent is made as well, which differs
        // from that folder when the file name has path parts.
        if (!FileUtils.isFileExist(EXPORT_VIDEO_DIR)){
            FileUtils.creatSDDir(EXPORT_VIDEO_DIR);
        }
        File file = new File(EXPORT_VIDEO_DIR, event.getFileName());
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // File.length() is 0 when the file does not exist, so a missing file starts from byte 0.
        long fileLength = file.length();
        // The file on disk wins over the stored count. A file of 3000 bytes resumes from 3000,
        // whether 5000, 2000 (saved before a crash) or 0 (a new bean) is recorded.
        if (fileLength != event.getCompletedSize()) {
            event.setCompletedSize(file.length());
        }
        if (fileLength != 0) {
            // A bean already in state 1 whose file holds at least totalSize bytes (for example, a
            // total of 25000 and a file of 25000) is saved again and no request is made.
            if ((event.getTotalSize() <= fileLength)
                    && event.getDownloadState() == FileDownloadBean.STATE_COMPLETE) {
                event.setDownloadState(FileDownloadBean.STATE_COMPLETE);
                event.setCompletedSize(fileLength);
                MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(FileDownloadBean.class, event, DBHandleEvent.OBJECT_SAVE));
                return;
            }
        }

        // resume from the bytes already written to disk
        Request request = new Request.Builder().url(event.getFileUrl()).header("RANGE", "bytes=" + event.getCompletedSize() + "-").build();
        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on its own threads, not the worker's, so each touch of the
        // shared lists takes this object's lock.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("h_bl", "onFailure");
                // Releasing the URL and the bean lets a later addEvent or restart start the same
                // download again.
                synchronized (FileDownloadUtils.this) {
                    event.setDownloadState(FileDownloadBean.STATE_DOWNLOADFAILED);
                    downloading.remove(event.getFileUrl());
                    MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(FileDownloadBean.class, event, DBHandleEvent.OBJECT_SAVE));
                    EventBus.getDefault().post(event);
                    if (mWorkBeans.contains(event)) {
                        mWorkBeans.remove(event);
                    }
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // a pause or delete made while the request was pending stands
                synchronized (FileDownloadUtils.this) {
                    if (event.getDownloadState() != FileDownloadBean.STATE_USERCANCEL) {
                        event.setDownloadState(FileDownloadBean.STATE_DOWNING);
                    }
                }
                FileOutputStream fos = null;
                InputStream is = null;
                byte[] buf = new byte[2048];
                BufferedInputStream bis = null;
                try {
                    // an error page is no part of the file
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // 200, not 206: the server ignored the range and sends the whole file
                    boolean partial = response.code() == 206;
                    if (!partial) {
                        // The running count restarts at zero, to match the overwrite of the file
                        // below.
                        event.setCompletedSize(0);
                    }
                    is = response.body().byteStream();
                    bis= new BufferedInputStream(is);
                    // This is the length of the remaining range only. With 5000 bytes done and
                    // 20000 returned, totalSize becomes 25000. An unknown length (-1) leaves the
                    // total to be set when the body ends.
                    final long total = response.body().contentLength();
                    if (total >= 0) {
                        event.setTotalSize(event.getCompletedSize() + total);
                    }

                    boolean bupdatedb = false;
                    long maxUpdateSize = 1024 * 100;
                    // The progress step is 1% of the range, capped at 100 KiB. For example, 20000
                    // bytes give 200, and 50000000 give 500000, capped to 102400. An unknown
                    // length (-1) or one under 100 gives 0 by integer division, so progress is
                    // then posted after every read.
                    long updateSize =  total / 100;
                    if (updateSize > maxUpdateSize)
                        updateSize = maxUpdateSize;
                    int buffOffset = 0;
                    // A 206 part goes after the bytes already on disk (completedSize is the file
                    // length, the Range offset); a whole file replaces them.
                    fos = new FileOutputStream(file, partial);
                    int len = 0;
                    while ((len = bis.read(buf)) > 0){
                        // Checked before writing, so the chunk just read is dropped and
                        // completedSize still equals the file length for a later resume.
                        if (event.getDownloadState() == FileDownloadBean.STATE_USERCANCEL)
                            break;
                        fos.write(buf, 0, len);
                        event.setCompletedSize(event.getCompletedSize()+len);
                        buffOffset += len;
                        if (buffOffset >= updateSize && event.getDownloadState() != FileDownloadBean.STATE_USERCANCEL) {
                            // the database is only written on every second progress update
                            if (bupdatedb) {
                                MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(FileDownloadBean.class, event, DBHandleEvent.OBJECT_SAVE));
                            }
                            bupdatedb = !bupdatedb;
                            buffOffset = 0;
                            EventBus.getDefault().post(event);
                        }
                    }

                    // With no length given, a transfer that ran to the end takes its count as the
                    // total, so the check below marks it complete; a paused one keeps its old
                    // total.
                    if (total < 0 && event.getDownloadState() != FileDownloadBean.STATE_USERCANCEL) {
                        event.setTotalSize(event.getCompletedSize());
                    }
                    // A paused transfer has fewer bytes than its total, so it keeps state 5.
                    if (event.getCompletedSize() == event.getTotalSize()) {
                        event.setDownloadState(FileDownloadBean.STATE_COMPLETE);
                    }

                    // Saved and posted whatever way the read loop ended: complete, paused or
                    // short.
                    MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(FileDownloadBean.class, event, DBHandleEvent.OBJECT_SAVE));
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    Log.d("h_bl", "文件下载失败");
                    event.setDownloadState(FileDownloadBean.STATE_DOWNLOADFAILED);
                    MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(FileDownloadBean.class, event, DBHandleEvent.OBJECT_SAVE));
                    EventBus.getDefault().post(event);
                } finally {
                    // Runs on success, pause and failure alike, so the bean and URL are released
                    // and a later restart can make a new request.
                    synchronized (FileDownloadUtils.this) {
                        if (mWorkBeans.contains(event)) {
                            mWorkBeans.remove(event);
                        }
                    }

                    if (bis!=null) {
                        close(bis);
                    }

                    if (is!=null) {
                        close(is);
                    }

                    if (fos!=null) {
                        close(fos);
                    }

                    synchronized (FileDownloadUtils.this) {
                        downloading.remove(event.getFileUrl());
                    }
                }
            }
        });

    }

    /**
     * Swallows the IOException so that one failed close does not skip the closes after it in the
     * finally.
     */
    private void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Bound to the main looper, so the delayed delete below runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Removes the file at once and gives state 5 to queued and running beans with the URL. The
     * database delete is posted to the main thread 1500 ms later.
     */
    public synchronized void deleteBean(final FileDownloadBean bean) {
        File file = new File(EXPORT_VIDEO_DIR, bean.getFileName());
        if (file.exists()) {
            file.delete();
        }

        for (int i = 0; i < mbeans.size(); i++) {
            if (mbeans.get(i).getFileUrl().equals(bean.getFileUrl())) {
                // A queued bean leaves the queue, so the worker never starts it.
                mbeans.get(i).setDownloadState(FileDownloadBean.STATE_USERCANCEL);
                mbeans.remove(i);
            }
        }

        // A running bean stops at its next chunk, then still saves and posts itself once more at
        // the end of onResponse.
        for (FileDownloadBean bean1 : mWorkBeans) {
            if (bean1.getFileUrl().equals(bean.getFileUrl())) {
                bean1.setDownloadState(FileDownloadBean.STATE_USERCANCEL);
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(FileDownloadBean.class, bean, DBHandleEvent.OBJECT_DELETE));
            }
        }, 1500);
    }
}
