// Lines of app/btle/init/BtleInitController.kt kept out of the build: its second constructor, an
// R8 leftover of another class merged into it, moved here as it was.
    /**
     * Only stores the given values; no scope is created and nothing is registered.
     */
    constructor(
        context: String,
        scope: String,
        displayMetrics: ArrayList<Any>,
        mediaProjectionManager: String,
        mediaProjection: String,
        screenRecordService: String,
        label: String,
        bluetoothManager: DatabaseWorker
    ) {
        // This constructor only assigns fields. No scope is created, and nothing is added to the
        // provider or the channel.
        this.activityProvider = context
        this.scope = scope
        // The caller's list is kept by reference, so later changes to it show up in items.
        this.items = displayMetrics
        // Arguments are matched by position, not by name: mediaProjectionManager fills
        // bluetoothManager, and the bluetoothManager argument fills config.
        this.bluetoothManager = mediaProjectionManager
        this.locationManager = mediaProjection
        this.tag = screenRecordService
        this.label = label
        this.config = bluetoothManager
    }
