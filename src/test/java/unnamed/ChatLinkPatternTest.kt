/*
 * Checks ChatLinkPattern.chatUrlPattern against whole URLs.
 */
package unnamed

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatLinkPatternTest {
    private fun matches(url: String) = Regex(ChatLinkPattern.chatUrlPattern).matches(url)

    /**
     * Only the mychat, http and https schemes pass, dots must be literal, no path may come before
     * the query, and an empty action value still matches.
     */
    @Test
    fun tellsChatActionLinksFromOthers() {
        assertTrue(matches("mychat://chat.app.example?action=open"))
        assertTrue(matches("http://chat.app.example?action=1"))
        assertTrue(matches("https://chat.app.example?action="))
        assertFalse(matches("ftp://chat.app.example?action=open"))
        assertFalse(matches("https://chat.app.example/?action=open"))
        assertFalse(matches("https://chatXappXexample?action=open"))
        assertFalse(matches("https://other.example?action=open"))
    }
}
