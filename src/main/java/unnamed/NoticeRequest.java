/*
 * Sets up and sends one request through its own LoaderState, using a setting and the saved
 * settings. prepare must run before send.
 */
package unnamed;

public final class NoticeRequest {
    private AppController controller;
    private LoaderState client;

    public NoticeRequest(AppController controller) {
        this.controller = controller;
        this.client = new LoaderState(controller);
    }

    public final void prepare() {
        SaveSlot settings = controller.getSettings();
        Setting setting = settings.findSetting("");
        // Of these arguments, search uses only limit (here the app id), brand (the brand id) and
        // op (the setting's key); the rest are ignored.
        client.search(
            setting.getPriority(), settings.getAppId(), 80,
            null,
            settings.getHost(), settings.getRequestType(),
            controller.getBrandStore().getBrandId(),
            null, setting.getKey(), null,
            false, settings.isSecure(), settings.getTimeout(),
            null, 0, null, true, false, false, 0, null, null
        );
    }

    public final void send() {
        // With a null listener, handleAnswer, if it is reached, hands the entries to no one.
        client.connect(null);
    }
}
