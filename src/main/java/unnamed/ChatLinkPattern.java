package unnamed;

import org.jetbrains.annotations.NotNull;

public final class ChatLinkPattern {
    @NotNull
    public static final ChatLinkPattern instance = new ChatLinkPattern();
    // Matches chat action links over the mychat, http or https scheme
    @NotNull
    public static final String chatUrlPattern = "^((mychat)|(http)|(https))://chat\\.app\\.example\\?action=.*$";

    /**
     * Private, so instance stays the only object of this class.
     */
    private ChatLinkPattern() {
    }
}
