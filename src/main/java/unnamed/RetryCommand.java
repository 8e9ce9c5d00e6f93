/*
 * Retry button that does nothing while its owner screen is pending. For a new user with no stored
 * result, it marks the screen pending, starts the display and sends a fresh registration request
 * on a ConnectionHandler thread. Otherwise it shows the text of a stored request or result again
 * through showMessage.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

class RetryCommand
extends TextButton {
    private final Screen owner;

    RetryCommand(Screen owner, String text, int layoutType) {
        super(text, layoutType);
        this.owner = owner;
    }

    public void activate() {
        if (!Screen.isPending(this.owner)) {
            if (this.owner.owner.getMidlet().isNewUser()) {
                if (this.owner.owner.getMidlet().getPendingRequest() == null) {
                    // The owner is marked pending first, so repeated presses here and in
                    // ExitCommand do nothing until the flag is cleared.
                    Screen.setPending(this.owner, true);
                    this.owner.owner.startDisplay();
                    // Built with the same values as StartScreen.showValidationRequest, but sent by
                    // starting the handler rather than with sendNow.
                    RegistrationRequest request = new RegistrationRequest();
                    request.setAppId(this.owner.settings.getAppId());
                    request.setRequestCode(314);
                    request.setTimeout(this.owner.settings.getInstallTime());
                    request.setSmsFlag(false);
                    request.setAttempts(Integer.parseInt("14"));
                    request.setMinor(Canvas2.screenHeight);
                    request.setMajor(Canvas2.screenWidth);
                    request.setSmscNumber(this.owner.getStartScreen().getSmscNumber());
                    request.setRegion(this.owner.getStartScreen().getUsedCount());
                    request.setOperator(this.owner.getStartScreen().getConsumedCount());
                    // The canvas's pointer support is reported as the trial token.
                    request.setTrialFlag(((Canvas)this.owner.owner).hasPointerEvents());
                    new ConnectionHandler(request, this.owner).start();
                } else {
                    // A result that has already arrived is shown again rather than sending another
                    // request.
                    this.owner.owner.showMessage(this.owner.getStartScreen().getRegionalData(), this.owner.getStartScreen().getPendingRequest().getTitle(), this.owner.getStartScreen().getPendingRequest().getSubtitle(), this.owner.getStartScreen().getPendingRequest().getCode());
                }
            } else {
                // For an existing user the owner's own request supplies the message, button label
                // and code.
                this.owner.owner.showMessage(this.owner.getStartScreen().getRegionalData(), this.owner.getRequest().getMessage(), this.owner.getRequest().getButtonLabel(), this.owner.getRequest().getCode());
            }
        }
    }
}
