package cn.alrebex.android.flutter.utils;

import com.idlefish.flutterboost.EventListener;

/**
 * 主要用于消息通道传输
 *
 */
public interface TocEventListener extends EventListener {


}
