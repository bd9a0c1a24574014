package com.pollfish.callback;

/* Stand-in for the Pollfish SDK (not served here): the survey info; its reward value may be null. */
public class SurveyInfo {
   private final Integer reward;

   public SurveyInfo(Integer reward) {
      this.reward = reward;
   }

   public Integer getRewardValue() {
      return reward;
   }
}
