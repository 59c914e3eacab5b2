/*
 * Stand-in for the Java Web Start API (javax.jnlp): the shortcut service that
 * utils/WebStartUtils.java asks for. Only the called members.
 */
package javax.jnlp;

public interface IntegrationService {

    boolean hasDesktopShortcut();

    boolean hasMenuShortcut();

    boolean requestShortcut(boolean onDesktop, boolean inMenu, String subMenu);
}
