// Stand-in for the TouchVG engine (rhcad.touchvg): the documents, current tool, undo, recording, playback and GIF frames.
package rhcad.touchvg.core;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Document files (.vg) are JSON: {"format":"drawshow-vg","shapes":[shape...]}. A record folder holds
 * partRecord.json, the name ZipUtils packs into a tutorial:
 * {"format":"drawshow-record","shapes":[shape...],"parts":[[id...],...]}, where each part
 * lists the ids shown once that part has played. A shape is
 * {"id","type","pts":[...],"line","lineAlpha","width","style","fill","fillAlpha"[,"image":base64]}.
 */
public class GiCoreView extends MgCoreView {

    public enum RecordZoomType {
        kDynZoom, kGifExport
    }

    private static final String RECORD_FILE = "partRecord.json";
    private static final int MAX_UNDO = 100;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final MgShapeDoc drawingDoc = new MgShapeDoc();
    private final MgShapeDoc playingDoc = new MgShapeDoc();
    private final GiContext context = new GiContext();
    private volatile AcquireType acquireType = AcquireType.kAll;
    private volatile String command = "splines";
    private volatile boolean optLine;
    private volatile RecordZoomType zoomType = RecordZoomType.kDynZoom;
    private volatile Runnable repaint;
    private int nextId = 1;

    private final ArrayDeque<List<MgShape>> undoStack = new ArrayDeque<>();
    private final ArrayDeque<List<MgShape>> redoStack = new ArrayDeque<>();

    private final List<int[]> playParts = new ArrayList<>();
    private final Map<Integer, MgShape> playShapes = new HashMap<>();
    private int playIndex;
    private volatile boolean playQuick;
    private volatile boolean paused;
    private volatile boolean stopped;

    private String recordFolder;
    private boolean recording;
    private final List<int[]> recParts = new ArrayList<>();
    private final Map<Integer, MgShape> recShapes = new HashMap<>();

    private List<MgShape> selfShapes = new ArrayList<>();
    private int selfCount;
    private int selfIndex;
    private RectF selfExtent;

    // ---- documents and view state

    public void setAcquireType(AcquireType type, boolean redraw) {
        acquireType = type;
        if (redraw) {
            repaint();
        }
    }

    public AcquireType getAcquireType() {
        return acquireType;
    }

    /** Puts the handles of the documents picked by the acquire type into out; returns their count. */
    public int acquireFrontDocs(Longs out) {
        AcquireType type = acquireType;
        if (type != AcquireType.kPlayingDoc) {
            out.add(drawingDoc.handle);
        }
        if (type != AcquireType.kDrawingDoc) {
            out.add(playingDoc.handle);
        }
        return out.count();
    }

    public static void releaseDocs(Longs docs) {
        docs.clear();
    }

    /** The drawing document, which holds the committed user shapes. */
    public long backDoc() {
        return drawingDoc.handle;
    }

    /** Documents are always shown at 1:1, so there is no zoom to change. */
    public void zoomToExtent() {
    }

    public void zoomToInitial() {
    }

    public void setIsOptLine(boolean opt) {
        optLine = opt;
    }

    /** Thins freehand input more when on. */
    public boolean isOptLine() {
        return optLine;
    }

    public GiContext getContext(boolean forChange) {
        return context;
    }

    public void setCommand(String name) {
        command = name;
    }

    public String getCommand() {
        return command;
    }

    /** Called when documents change outside a view call (paced playback, acquire type). */
    public void setRepaintListener(Runnable listener) {
        repaint = listener;
    }

    private void repaint() {
        Runnable r = repaint;
        if (r != null) {
            r.run();
        }
    }

    /** Draws the documents picked by type: the played record below, the drawing above. */
    public void draw(Canvas canvas, AcquireType type) {
        for (MgShape s : shapesOf(type)) {
            s.draw(canvas);
        }
    }

    /** The union of the visible shape bounds, or null when nothing is visible. */
    public RectF getExtent(AcquireType type) {
        return extentOf(shapesOf(type));
    }

    private List<MgShape> shapesOf(AcquireType type) {
        List<MgShape> list = new ArrayList<>();
        if (type != AcquireType.kDrawingDoc) {
            list.addAll(playingDoc.getCurrentShapes().copy());
        }
        if (type != AcquireType.kPlayingDoc) {
            list.addAll(drawingDoc.getCurrentShapes().copy());
        }
        return list;
    }

    private static RectF extentOf(List<MgShape> shapes) {
        RectF ext = null;
        for (MgShape s : shapes) {
            RectF b = s.bounds();
            if (b == null) {
                continue;
            }
            if (ext == null) {
                ext = new RectF(b);
            } else {
                ext.union(b);
            }
        }
        return ext;
    }

    // ---- editing

    /** A new shape of the current command and attributes; it gets its id when added. */
    public MgShape createShape(float[] pts) {
        synchronized (context) {
            return new MgShape(0, command, pts, context, null);
        }
    }

    public synchronized int addShape(MgShape shape) {
        pushUndo();
        shape.id = nextId++;
        drawingDoc.getCurrentShapes().add(shape);
        return shape.id;
    }

    /** Adds the image file as a shape displayWidth px wide centred at (cx, cy); returns its id or 0. */
    public int insertImage(String path, float displayWidth, float cx, float cy) {
        byte[] data = readBytes(path);
        if (data == null) {
            return 0;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return 0;
        }
        float h = displayWidth * o.outHeight / o.outWidth;
        float[] rect = {cx - displayWidth / 2, cy - h / 2, cx + displayWidth / 2, cy + h / 2};
        return addShape(new MgShape(0, "image", rect, new GiContext(), data));
    }

    public synchronized boolean removeShape(int sid) {
        List<MgShape> list = drawingDoc.getCurrentShapes().copy();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == sid) {
                pushUndo();
                list.remove(i);
                drawingDoc.getCurrentShapes().set(list);
                return true;
            }
        }
        return false;
    }

    private void pushUndo() {
        undoStack.push(drawingDoc.getCurrentShapes().copy());
        if (undoStack.size() > MAX_UNDO) {
            undoStack.removeLast();
        }
        redoStack.clear();
    }

    public synchronized void resetUndo() {
        undoStack.clear();
        redoStack.clear();
    }

    public synchronized boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** Returns the ids of the shapes this step removed, or null when there was nothing to undo. */
    public synchronized List<Integer> undo() {
        return step(undoStack, redoStack);
    }

    public synchronized List<Integer> redo() {
        return step(redoStack, undoStack);
    }

    private List<Integer> step(ArrayDeque<List<MgShape>> from, ArrayDeque<List<MgShape>> to) {
        if (from.isEmpty()) {
            return null;
        }
        List<MgShape> before = drawingDoc.getCurrentShapes().copy();
        List<MgShape> after = from.pop();
        to.push(before);
        drawingDoc.getCurrentShapes().set(after);
        Set<Integer> kept = idSet(after);
        List<Integer> removed = new ArrayList<>();
        for (MgShape s : before) {
            if (!kept.contains(s.id)) {
                removed.add(s.id);
            }
        }
        return removed;
    }

    /** Appends the played shapes to the drawing, where they become plain content (not undoable). */
    public synchronized void movePlayingDocToDrawingDoc() {
        List<MgShape> moved = playingDoc.getCurrentShapes().copy();
        playingDoc.getCurrentShapes().set(new ArrayList<MgShape>());
        Set<Integer> used = idSet(drawingDoc.getCurrentShapes().copy());
        for (MgShape s : moved) {
            if (used.contains(s.id)) {
                s.id = nextId++;
            }
            drawingDoc.getCurrentShapes().add(s);
        }
        resetUndo();
    }

    // ---- files

    public boolean loadFromFile(String path) {
        try {
            JSONObject o = readJson(new File(path));
            if (o == null) {
                return false;
            }
            List<MgShape> shapes = parseShapes(o.getJSONArray("shapes"));
            synchronized (this) {
                drawingDoc.getCurrentShapes().set(shapes);
                resetUndo();
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean saveToFile(String path) {
        try {
            JSONObject o = new JSONObject();
            o.put("format", "drawshow-vg");
            o.put("shapes", toJson(drawingDoc.getCurrentShapes().copy()));
            return writeJson(new File(path), o);
        } catch (JSONException e) {
            return false;
        }
    }

    private List<MgShape> parseShapes(JSONArray a) throws JSONException {
        List<MgShape> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            MgShape s = MgShape.fromJson(a.getJSONObject(i));
            list.add(s);
            synchronized (this) {
                nextId = Math.max(nextId, s.id + 1);
            }
        }
        return list;
    }

    private static JSONArray toJson(List<MgShape> shapes) throws JSONException {
        JSONArray a = new JSONArray();
        for (MgShape s : shapes) {
            a.put(s.toJson());
        }
        return a;
    }

    private static byte[] readBytes(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static JSONObject readJson(File file) throws JSONException {
        byte[] data = readBytes(file.getPath());
        return data == null ? null : new JSONObject(new String(data, UTF8));
    }

    private static boolean writeJson(File file, JSONObject o) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(o.toString().getBytes(UTF8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- recording

    /**
     * Starts capturing the drawing into parts; append continues the record already in the folder.
     * The folder (and so the work folder holding it) is created, as a recording engine writes there.
     */
    public synchronized void startRecord(String folder, boolean append) {
        if (!TextUtils.isEmpty(folder)) {
            new File(folder).mkdirs();
        }
        recordFolder = folder;
        recParts.clear();
        recShapes.clear();
        if (append) {
            readRecord(folder, recParts, recShapes);
        }
        recording = true;
    }

    public synchronized void stopRecord() {
        recording = false;
    }

    /** The folder saveWork writes to when it is given none. */
    public synchronized void setRecordFolder(String folder) {
        recordFolder = folder;
    }

    /** Closes a part holding the drawing as it is now; nothing when unchanged since the last part. */
    public synchronized void recordPart(boolean unused) {
        if (recording) {
            closePart(recParts, recShapes);
        }
    }

    public synchronized int getRecordPartCnt(boolean unused) {
        return recParts.size();
    }

    /** Writes the record (with the drawing's current state as a last part if it changed) to the folder. */
    public synchronized boolean saveWork(String folder) {
        List<int[]> parts = new ArrayList<>(recParts);
        Map<Integer, MgShape> shapes = new HashMap<>(recShapes);
        closePart(parts, shapes);
        String dir = TextUtils.isEmpty(folder) ? recordFolder : folder;
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("format", "drawshow-record");
            List<MgShape> used = new ArrayList<>();
            Set<Integer> seen = new HashSet<>();
            JSONArray partsJson = new JSONArray();
            for (int[] ids : parts) {
                JSONArray p = new JSONArray();
                for (int id : ids) {
                    p.put(id);
                    if (seen.add(id)) {
                        used.add(shapes.get(id));
                    }
                }
                partsJson.put(p);
            }
            o.put("shapes", toJson(used));
            o.put("parts", partsJson);
            return writeJson(new File(dir, RECORD_FILE), o);
        } catch (JSONException e) {
            return false;
        }
    }

    private void closePart(List<int[]> parts, Map<Integer, MgShape> shapes) {
        List<MgShape> now = drawingDoc.getCurrentShapes().copy();
        int[] ids = new int[now.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = now.get(i).id;
            shapes.put(ids[i], now.get(i));
        }
        if (ids.length > 0 && (parts.isEmpty() || !Arrays.equals(parts.get(parts.size() - 1), ids))) {
            parts.add(ids);
        }
    }

    private boolean readRecord(String folder, List<int[]> parts, Map<Integer, MgShape> shapes) {
        if (TextUtils.isEmpty(folder)) {
            return false;
        }
        try {
            JSONObject o = readJson(new File(folder, RECORD_FILE));
            if (o == null) {
                return false;
            }
            for (MgShape s : parseShapes(o.getJSONArray("shapes"))) {
                shapes.put(s.id, s);
            }
            JSONArray a = o.getJSONArray("parts");
            for (int i = 0; i < a.length(); i++) {
                JSONArray p = a.getJSONArray(i);
                int[] ids = new int[p.length()];
                for (int j = 0; j < ids.length; j++) {
                    ids[j] = p.getInt(j);
                }
                parts.add(ids);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    // ---- playback

    public void setRecordZoomType(RecordZoomType type) {
        zoomType = type;
    }

    /** Loads the record of the folder into the (emptied) playing document; no part is shown yet. */
    public synchronized boolean startPlay(String folder, int tick, boolean unused) {
        playParts.clear();
        playShapes.clear();
        stopped = false;
        showPart(0);
        return readRecord(folder, playParts, playShapes);
    }

    public synchronized int getPlayPartCnt(boolean unused) {
        return playParts.size();
    }

    /** The number of parts shown so far (0 before the first). */
    public synchronized int getPlayCurPartIndex(boolean unused) {
        return playIndex;
    }

    public synchronized boolean isFirst(boolean unused) {
        return playIndex <= 1;
    }

    public synchronized boolean isLast(boolean unused) {
        return playIndex >= playParts.size();
    }

    public synchronized void nextPart(int speed) {
        if (playIndex < playParts.size()) {
            showPart(playIndex + 1);
        }
    }

    public synchronized void prevPart(int speed) {
        if (playIndex > 0) {
            showPart(playIndex - 1);
        }
    }

    /**
     * Shows parts up to index to (0-based, inclusive), from part from or (from = -1) from the current one.
     * Without quick play each part stays |speed| * 10 ms before the next. Returns when done.
     */
    public void playParts(int from, int to, int speed) {
        int last;
        synchronized (this) {
            if (from >= 0 && from < playIndex) {
                showPart(from);
            }
            last = Math.min(to, playParts.size() - 1);
        }
        while (!stopped) {
            synchronized (this) {
                if (playIndex > last) {
                    break;
                }
                showPart(playIndex + 1);
            }
            if (!playQuick) {
                repaint();
                long end = SystemClock.uptimeMillis() + Math.abs(speed) * 10L;
                while (!stopped && (paused || SystemClock.uptimeMillis() < end)) {
                    SystemClock.sleep(20);
                }
            }
        }
    }

    private void showPart(int index) {
        playIndex = index;
        List<MgShape> list = new ArrayList<>();
        if (index > 0) {
            for (int id : playParts.get(index - 1)) {
                MgShape s = playShapes.get(id);
                if (s != null) {
                    list.add(s);
                }
            }
        }
        playingDoc.getCurrentShapes().set(list);
    }

    public void setPlayNextQuick(boolean quick) {
        playQuick = quick;
    }

    /** Parts always play whole in this engine; the flag has nothing to switch. */
    public void setPlayModeByParts(boolean byParts) {
    }

    public void pausePlay(boolean pause) {
        paused = pause;
    }

    public void stopPlayRecord() {
        stopped = true;
    }

    // ---- GIF frames: the final drawing split into cumulative frames

    /**
     * Takes the last recorded part (or, with no record, the drawing) as the frame source, clears both
     * documents, and returns the frame count: at most maxParts, at least 1.
     */
    public synchronized int initSelfParts(int maxParts) {
        selfShapes = playParts.isEmpty() ? drawingDoc.getCurrentShapes().copy() : partShapes(playParts.size());
        drawingDoc.getCurrentShapes().set(new ArrayList<MgShape>());
        playingDoc.getCurrentShapes().set(new ArrayList<MgShape>());
        selfCount = Math.max(1, Math.min(maxParts, selfShapes.size()));
        selfIndex = 0;
        selfExtent = extentOf(selfShapes);
        return selfCount;
    }

    private List<MgShape> partShapes(int index) {
        List<MgShape> list = new ArrayList<>();
        for (int id : playParts.get(index - 1)) {
            MgShape s = playShapes.get(id);
            if (s != null) {
                list.add(s);
            }
        }
        return list;
    }

    /** Shows the next frame in the playing document. */
    public synchronized void nextSelfPart(int speed) {
        if (selfIndex < selfCount) {
            selfIndex++;
            int n = (int) Math.ceil(selfShapes.size() * (double) selfIndex / selfCount);
            playingDoc.getCurrentShapes().set(new ArrayList<>(selfShapes.subList(0, n)));
        }
    }

    /** 1-based index of the frame shown (0 before the first). */
    public synchronized int getCurSelfIndex() {
        return selfIndex;
    }

    public synchronized boolean isSelfLast(boolean unused) {
        return selfIndex >= selfCount;
    }

    /** While exporting GIF frames, the extent of the whole drawing, so every frame has the same size; else null. */
    public synchronized RectF getSelfExtent() {
        return zoomType == RecordZoomType.kGifExport && selfCount > 0 && selfExtent != null ? new RectF(selfExtent) : null;
    }

    private static Set<Integer> idSet(List<MgShape> shapes) {
        Set<Integer> ids = new HashSet<>();
        for (MgShape s : shapes) {
            ids.add(s.id);
        }
        return ids;
    }
}
