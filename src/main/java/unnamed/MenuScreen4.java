package unnamed;

public final class MenuScreen4 {
    private AppController midlet;
    private LoaderState panel;

    public MenuScreen4(AppController midlet) {
        this.midlet = midlet;
        this.panel = new LoaderState(midlet);
    }

    public final void show() {
        SaveSlot save = midlet.getSettings();
        Setting setting = save.findSetting("");
        panel.search(
            setting.getPriority(), save.getAppId(), 80,
            null,
            save.getHost(), save.getRequestType(),
            midlet.getBrandStore().getBrandId(),
            null, setting.getKey(), null,
            false, save.isSecure(), save.getTimeout(),
            null, 0, null, true, false, false, 0, null, null
        );
    }

    public final void dismiss() {
        panel.connect(null);
    }
}
