package unnamed;

import com.alibaba.wukong.WKListener;

/**
 * The OA module's registration with the IM engine (WKManager.registerListener), made when the OA
 * service starts. WKListener carries no callbacks of its own, so this only marks the module as a
 * listener of the engine.
 */
public class ImListener implements WKListener {
}
