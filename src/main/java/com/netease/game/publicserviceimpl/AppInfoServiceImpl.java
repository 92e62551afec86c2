/*
 * Answers AppInfoService queries by forwarding each one straight to a static accessor on
 * LTRepository, keeping no state of its own.
 */
package com.netease.game.publicserviceimpl;

import com.netease.caipiao.publicservice.AppInfoService;
import com.netease.game.common.document.LTRepository;

public class AppInfoServiceImpl implements AppInfoService
{ 
  public String getProduct()
  {
    return LTRepository.getProductId();
  }
 
  public String getVersion()
  {
    return LTRepository.GetVersion();
  }
 
  public String getVersionCode()
  {
    return LTRepository.getVersionCode();
  }
 
  public String getChannel()
  {
    return LTRepository.getChannel();
  }

  public int getAPILevel()
  {
    // Reads the static API_LEVEL field directly, while the other answers go through getters.
    return LTRepository.API_LEVEL;
  }

  public String getUserAgent()
  {
    return LTRepository.getUserAgent();
  }
}
