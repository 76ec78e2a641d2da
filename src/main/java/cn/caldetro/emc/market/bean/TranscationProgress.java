/*
 * One step in a deal's progress: the step's own id, the id of the deal it belongs to, a type name,
 * an amount, a time and a comment, with the amount and time kept as text. All six values come in
 * through the constructor, and each can be replaced through its setter.
 */
package cn.caldetro.emc.market.bean;

public class TranscationProgress {
	public TranscationProgress(int pDealProgressId, int pDealId, String pProcessTypeName, String pProgressPrice, String pProcessTime, String pProcessComment) {
		dealProgressId = pDealProgressId; 
		dealId = pDealId; 
		processTypeName = pProcessTypeName;
		progressPrice = pProgressPrice;
		processTime = pProcessTime;
		processComment = pProcessComment;
	}
		/**
		 * The empty-string initializers below run before the constructor body, so the
		 * constructor's arguments, even null ones, replace them.
		 */
		private int dealProgressId;
		private int dealId; 
		private String processTypeName = "";
		private String progressPrice = "";
		private String processTime = "";
		private String processComment = ""; 
		public int getDealProgressId() {
			return dealProgressId;
		}
		public void setDealProgressId(int dealProgressId) {
			this.dealProgressId = dealProgressId;
		}
		public int getDealId() {
			return dealId;
		}
		public void setDealId(int dealId) {
			this.dealId = dealId;
		}
		public String getProcessTypeName() {
			return processTypeName;
		}
		public void setProcessTypeName(String processTypeName) {
			this.processTypeName = processTypeName;
		}
		public String getProgressPrice() {
			return progressPrice;
		}
		public void setProgressPrice(String progressPrice) {
			this.progressPrice = progressPrice;
		}
		public String getProcessTime() {
			return processTime;
		}
		public void setProcessTime(String processTime) {
			this.processTime = processTime;
		}
		public String getProcessComment() {
			return processComment;
		}
		public void setProcessComment(String processComment) {
			this.processComment = processComment;
		}

		
		
		
}
