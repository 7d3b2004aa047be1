package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.base.model.BotModel;
import com.alibaba.android.dingtalkim.base.model.CreateBotModel;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

import unnamed.GetWeatherBotPageModel;
import unnamed.GroupBotInfoModel;
import unnamed.UpdateBotModel;
import unnamed.WeatherBotPageModel;

/**
 * Robot (bot) calls of the IM server: the robot market templates, one robot's info and the robots
 * of a group conversation.
 */
@AppName("DD")
public interface BotIService extends SRemote {

    /**
     * Templates offered in the robot market. The cid, when given, lets the server leave out robots
     * the group cannot add; null asks for the whole market.
     */
    void listBotTemplates(String cid, RequestHandler<List<BotTemplateModel>> requestHandler);

    /**
     * Info of one robot by its robot user id.
     */
    void getBotByUid(Long botUid, RequestHandler<BotModel> requestHandler);

    /**
     * Robots added to the group conversation.
     */
    void listGroupBots(String cid, RequestHandler<List<BotModel>> requestHandler);

    /**
     * Info of one robot by its robot id (the id of the robot in the group, not its user id).
     */
    void getBotById(Long botId, RequestHandler<BotModel> requestHandler);

    /** Lets the robot handle messages again. */
    void startBot(Long botId, RequestHandler<Void> requestHandler);

    /** Stops the robot; it stays in the group. */
    void stopBot(Long botId, RequestHandler<Void> requestHandler);

    /** Changes the robot's name and icon; fields left null stay as they are. */
    void updateBot(UpdateBotModel model, RequestHandler<Void> requestHandler);

    /** Issues a new webhook token; the handler gets the new webhook URL. */
    void resetBotWebhook(Long botId, RequestHandler<String> requestHandler);

    /** Removes the robot from its group. */
    void removeBot(Long botId, RequestHandler<Void> requestHandler);

    /** Adds a robot made from a market template to a group; the handler gets the new robot. */
    void createBot(CreateBotModel model, RequestHandler<BotModel> requestHandler);

    /** The weather robot's region data and the region of the user's location. */
    void getWeatherBotPage(GetWeatherBotPageModel model, RequestHandler<WeatherBotPageModel> requestHandler);

    /** How many robots the group has and how many it may have. */
    void getGroupBotInfo(String cid, RequestHandler<GroupBotInfoModel> requestHandler);
}
