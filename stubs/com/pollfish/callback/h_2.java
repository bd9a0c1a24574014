package com.pollfish.callback;

/* Stand-in for the Pollfish SDK (not served here): the survey info; l() is its reward value, may be null. */
public class h_2 {
   private final Integer reward;

   public h_2(Integer reward) {
      this.reward = reward;
   }

   public Integer l() {
      return reward;
   }
}
