/*
 * Handles push requests that name a command in their "cmd" header. The payload is turned into a
 * string body and passed to every Command registered under that name, each run as its own task on
 * the I/O executor. Each command replies through a shared callback that wraps its string in an OK
 * response, so a name with several registrations yields several responses. An unknown name is
 * answered at once with BAD_REQUEST.
 */
package com.selrovel.protocol.push;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.TaskExecutor;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单命令回调消息
 *
 */
public class CommandHandler implements Receive<Request, Response> {

  private static transient IpChange $ipChange;
  /**
   * Static and shared by all instances, so commands can be registered before any handler exists.
   * Nothing removes entries.
   */
  private static Map<String, List<Command>> commandMap = new HashMap<>();
  public TaskExecutor ioExecutor;
  public CommandHandler(TaskExecutor ioExecutor) {
      this.ioExecutor = ioExecutor;
  }

  @Override
  public void apply(final Request request,
      final Callback<Response> callback) {
    if (AndroidInstantRuntime.support($ipChange, "37807")) {
      $ipChange.ipc$dispatch("37807", new Object[]{this, request, callback});
    } else {
      // A missing header looks up the null key, which normally finds nothing and leads to
      // BAD_REQUEST.
      String cmd = request.header("cmd");
      // A null payload becomes an empty body. Bytes are decoded with the platform default charset.
      final String body = null == request
          .payload() ? "" : new String(request.payload());
      List<Command> commandList = commandMap.get(cmd);
      if (null == commandList) {
        callback.apply(Response.response(request, Constants.Status.BAD_REQUEST).build());
      } else {
        final Callback<String> cb = new Callback<String>() {
        private static transient IpChange $ipChange;
          @Override
          public void apply(String reply) {
            if (AndroidInstantRuntime.support($ipChange, "37765")) {
              $ipChange.ipc$dispatch("37765", new Object[]{this, reply});
            } else {
              Response response = Response.response(request, Constants.Status.OK).build();
              // The reply string is encoded with the platform default charset and attached after
              // the OK response is built.
              response.payload(reply.getBytes());
              callback.apply(response);
            }
          }
        };
        for (final Command command : commandList) {
            // Each task is labelled with the command name. Because commands run asynchronously,
            // apply returns before any reply is sent.
            ioExecutor.execute(new TaskExecutor.StoppableTask(cmd) {
              private static transient IpChange $ipChange;
                @Override
                public void run() {
                  if (AndroidInstantRuntime.support($ipChange, "37785")) {
                    $ipChange.ipc$dispatch("37785", new Object[]{this});
                  } else {
                    command.doExecute(body, cb);
                  }
                }
            });
        }
      }
    }
  }
  /**
   * Appends without checking for duplicates, so registering the same Command twice makes it run
   * twice per request.
   */
  public static void register(String cmd, Command command) {
    if (AndroidInstantRuntime.support($ipChange, "37823")) {
      $ipChange.ipc$dispatch("37823", new Object[]{cmd, command});
    } else {
        List<Command> commandList = commandMap.get(cmd);
        if (null == commandList) {
            commandList = new ArrayList<Command>();
            commandMap.put(cmd, commandList);
        }
        commandList.add(command);
    }
  }

  /**
   * A response is produced only when the implementation calls the callback with its reply string.
   */
  public interface Command {
    /**
     * 执行
     * @param request 命令内容
     * @param callback 回调结果
     */
      void doExecute(String request, Callback<String> callback);
  }
}
