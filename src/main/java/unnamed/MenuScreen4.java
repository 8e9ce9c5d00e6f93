package unnamed;

public final class MenuScreen4 {
    private AppMidlet midlet;
    private NetworkTask panel;

    public MenuScreen4(AppMidlet midlet) {
        this.midlet = midlet;
        this.panel = new NetworkTask(midlet);
    }

    public final void show() {
        SaveSlot save = midlet.getLicense();
        Setting setting = save.findSetting("");
        panel.configure(
            setting.getPriority(), save.getAppId(), 80,
            null,
            save.getHost(), save.getRequestType(),
            midlet.getStats().getDeviceId(),
            null, setting.getKey(), null,
            false, save.isSecure(), save.getTimeout(),
            null, 0, null, true, false, false, 0, null, null
        );
    }

    public final void dismiss() {
        panel.start2();
    }
}
