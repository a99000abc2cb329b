// Lines of app/ble/state/DeviceStateMachine.java kept out of the build: the library roles R8 merged
// into it (kotlinx-serialization's JSON path, AppCompat's image tint helper, Guava's map builder,
// sqflite's task runner: kinds 0, 2, 5, 6) with their imports, moved here as they were.
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import collect.ArrayUtil;
import collect.EntryIterator;
import collect.ErrorHolder;
import collect.FrozenMap;
import collect.MapEntrySet;
import intrinsics.NullChecks;
import iterators.ImmutableIterator;
import path.PathToken;
import path.PathTokenKind;
import preconditions.MapChecks;
import res.Styleable;
import source.BufferSource;
import tasks.Task;
import tasks.TaskRunner;
import tint.TintApplier;
import tint.TintHelper;
import tint.TintList;
import view.ImageStyleHelper;
import widget.ImageTintCompat;
    /**
     * Packs several helpers into one class, with kind choosing the role and the fields buffer,
     * owner and index reused differently by each. Kind 0 renders a path beginning with $ from a
     * token array in buffer and per-depth indices in owner; kind 5 wraps an ImageView and applies
     * attribute and tint settings; kind 6 appends key-value pairs into a flat array and freezes it
     * into a map; and start, post and stop run tasks on a handler thread whose priority is index.
     * Callers must use the methods matching the kind, since each casts the fields to its own
     * types.
     */
    public DeviceStateMachine(int kind, byte unused) {
        this.kind = kind;
    }

    /**
     * Kind 2 keeps the source in buffer, the list in owner and the position in index.
     */
    public DeviceStateMachine(BufferSource bufferSource, ArrayList arrayList, int index) {
        this.kind = 2;
        buffer = bufferSource;
        owner = arrayList;
        this.index = index;
    }

    public DeviceStateMachine(ImageView imageView) {
        kind = 5;
        index = 0;
        buffer = imageView;
    }

    /**
     * Kind 6 reserves two slots per expected entry, key then value, and index counts entries from
     * 0, so size 4 allocates 8 slots. Any other kind keeps size in index, which start() passes as
     * the thread priority.
     */
    public DeviceStateMachine(int size, int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                buffer = new Object[size * 2];
                index = 0;
                return;
            default:
                index = size;
                return;
        }
    }

    public void applyImageAttributes(int defStyleAttr) {
        ImageView imageView = (ImageView) buffer;
        Context context = imageView.getContext();
        int[] attrs = Styleable.ATTRS;
        // The styled attributes must be recycled, which the finally block does even when loading
        // or tinting throws.
        ActivityProvider styledAttributes = ActivityProvider.obtainStyledAttributes(context, null, attrs, defStyleAttr);
        ImageStyleHelper.applyImageStyle(imageView, imageView.getContext(), attrs, null,
                (TypedArray) styledAttributes.attributes, defStyleAttr);
        try {
            Drawable drawable = imageView.getDrawable();
            TypedArray typedArray = (TypedArray) styledAttributes.attributes;
            // A resource at position 1 is loaded only when the view has no drawable yet; -1 marks
            // that attribute as absent.
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = android.support.v4.media.session.e_2.z(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                TintHelper.mutate(drawable);
            }
            // Positions 2 and 3 set the tint list and tint mode only when present; the mode is
            // parsed from the int with -1 as the missing default.
            if (typedArray.hasValue(2)) {
                ImageTintCompat.setTintList(imageView, styledAttributes.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                ImageTintCompat.setTintMode(imageView, TintHelper.parseTintMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            styledAttributes.recycle();
        }
    }

    public void appendEntry(Object key, Object value) {
        // Slots needed after this append, two per entry: with index 3 and 6 slots, 8 are needed,
        // so the array grows through newCapacity before writing.
        int i = (this.index + 1) * 2;
        Object[] objArr = (Object[]) this.buffer;
        if (i > objArr.length) {
            this.buffer = Arrays.copyOf(objArr, ArrayUtil.newCapacity(objArr.length, i));
        }
        MapChecks.checkEntry(key, value);
        Object[] objArr2 = (Object[]) this.buffer;
        int i2 = this.index;
        // Entry n's key goes to slot 2n and its value to 2n + 1; index is bumped only after both
        // are written.
        int i3 = i2 * 2;
        objArr2[i3] = key;
        objArr2[i3 + 1] = value;
        this.index = i2 + 1;
    }

    public void appendAll(FrozenMap map) {
        Set entrySet = map.entrySet();
        // Room for all incoming entries is reserved once, so appendEntry's own check does not
        // regrow on each pair; 2 entries onto index 3 need 10 slots.
        int size = (((MapEntrySet) entrySet).entryCount + this.index) * 2;
        Object[] objArr = (Object[]) this.buffer;
        if (size > objArr.length) {
            this.buffer = Arrays.copyOf(objArr, ArrayUtil.newCapacity(objArr.length, size));
        }
        ImmutableIterator iterator = ((MapEntrySet) entrySet).iterator();
        while (true) {
            EntryIterator entryIterator = (EntryIterator) iterator;
            if (!entryIterator.hasNext()) {
                return;
            }
            Map.Entry entry = (Map.Entry) entryIterator.next();
            appendEntry(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void start() {
        // The thread is started before getLooper, which returns null for a thread that is not
        // alive; the handler then runs posted tasks on that thread.
        Thread thread = new HandlerThread("Sqflite", index);
        buffer = thread;
        thread.start();
        owner = new Handler(((HandlerThread) buffer).getLooper());
    }

    /**
     * post needs start first: owner is null before start and after stop, so posting then throws
     * NullPointerException.
     */
    @Override
    public void post(Task task) {
        ((Handler) owner).post(task.runnable);
    }

    @Override
    public void stop() {
        HandlerThread handlerThread = (HandlerThread) buffer;
        // A second stop, or one before start, finds buffer null and does nothing; quit drops tasks
        // that have not run yet.
        if (handlerThread != null) {
            handlerThread.quit();
            buffer = null;
            owner = null;
        }
    }

    public void updateImageTint() {
        ImageView imageView = (ImageView) this.buffer;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            TintHelper.mutate(drawable);
        }
        // The tint in owner is applied only when both a drawable and a tint exist, using the
        // view's current drawable state.
        if (drawable != null && owner != null) {
            TintApplier.applyTint(drawable, (TintList) this.owner, imageView.getDrawableState());
        }
    }

    public FrozenMap snapshot(boolean throwOnError) {
        // With throwOnError, an error held in owner is thrown both before and after building;
        // without it, the map is returned regardless.
        if (throwOnError && owner != null) {
            throw ((ErrorHolder) owner).create();
        }
        FrozenMap map = FrozenMap.create(this.index, (Object[]) buffer, this);
        if (throwOnError && owner != null) {
            throw ((ErrorHolder) owner).create();
        }
        return map;
    }

    public String toPathString() {
        StringBuilder sb = new StringBuilder("$");
        // index is the deepest used position, so index + 1 entries are walked.
        int count = this.index + 1;
        for (int i = 0; i < count; i++) {
            Object obj = ((Object[]) this.buffer)[i];
            if (obj instanceof PathToken) {
                PathToken token = (PathToken) obj;
                if (NullChecks.areEqual(token.getKind(), PathTokenKind.ARRAY)) {
                    // Array tokens append [n] unless their index is -1; other tokens append .key
                    // for any index of 0 or more. If getKey(0) returns id and an array token at 2
                    // follows, the result is $.id[2].
                    if (((int[]) this.owner)[i] != -1) {
                        sb.append("[");
                        sb.append(((int[]) this.owner)[i]);
                        sb.append("]");
                    }
                } else {
                    int keyIndex = ((int[]) this.owner)[i];
                    if (keyIndex >= 0) {
                        sb.append(".");
                        sb.append(token.getKey(keyIndex));
                    }
                }
            } else if (obj != PathSentinels.UNSET) {
                sb.append("['");
                sb.append(obj);
                sb.append("']");
            }
        }
        String result = sb.toString();
        NullChecks.checkNotNullExpressionValue("toString(...)", result);
        return result;
    }

    @Override
    public String toString() {
        // Only kind 0 has its own string form; every other kind uses Object's default.
        switch (kind) {
            case 0:
                return toPathString();
            default:
                return super.toString();
        }
    }

