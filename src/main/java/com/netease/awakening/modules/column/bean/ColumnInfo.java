/*
 * Carries one column's fields and maps them onto ICollectionInfo. Several interface methods are
 * derived rather than stored. The id is returned as text, the price passes through
 * PriceConverter.toCoins, and both play counts read contentAmount. The purchase flag is stored as
 * an int, with 1 meaning bought, and can be set as an int or as a boolean. Subscription is not
 * tracked: isSub is always false and setIsSub does nothing.
 */
package com.netease.awakening.modules.column.bean;

import com.netease.awakening.modules.audio.bean.ICollectionInfo;
import com.netease.awakening.pay.util.PriceConverter;

public class ColumnInfo implements ICollectionInfo {
	/**
	 * This int has only a setter. Readers get it as a String through getId.
	 */
	private int id;
	private String userId;
	private int type;
	private long startTime;
	private long periodEngth;
	private long endTime;
	/**
	 * The raw stored price. Callers read it only converted, through getPrice.
	 */
	private long price;
	/**
	 * Numeric purchase flag. Only the value 1 counts as bought in isBuy.
	 */
	private int isBuy;
	private String title;
	private String simpleDescription;
	private String author;
	private String authorDescription;
	private String columnDescription;
	private String audience;
	private String instruction;
	private String backgroundImage;
	/**
	 * Both getPlayCount and getPlayAmount return this value.
	 */
	private int contentAmount;
    private int purchaseAmount;
	private int commentAmount;
	private long duration;
	private int status;
	private int weight;
	private long publishTime;
    private long lastPublishTime;

	public void setId(int id){
		this.id = id;
	}

	public String getUserId(){
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType(){
		return type;
	}

	public void setType(int type){
		this.type = type;
	}

	public long getStartTime(){
		return startTime;
	}

	public void setStartTime(long startTime){
		this.startTime = startTime;
	}

	public long getPeriodEngth(){
		return periodEngth;
	}

	public void setPeriodEngth(long periodEngth){
		this.periodEngth = periodEngth;
	}

	public long getEndTime(){
		return endTime;
	}

	public void setEndTime(long endTime){
		this.endTime = endTime;
	}

	public void setPrice(long price){
		this.price = price;
	}

	@Override
	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getSimpleDescription(){
		return simpleDescription;
	}

	public void setSimpleDescription(String simpleDescription){
		this.simpleDescription = simpleDescription;
	}

	public void setAuthor(String author){
		this.author = author;
	}

	public String getAuthorDescription(){
		return authorDescription;
	}

	public void setAuthorDescription(String authorDescription){
		this.authorDescription = authorDescription;
	}

	public String getColumnDescription() {
        return columnDescription;
    }

	public void setColumnDescription(String columnDescription) {
		this.columnDescription = columnDescription;
	}

	public String getAudience(){
		return audience;
	}

	public void setAudience(String audience){
		this.audience = audience;
	}

	public String getInstruction(){
		return instruction;
	}

	public void setInstruction(String instruction){
		this.instruction = instruction;
	}

	public String getBackgroundImage(){
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage){
		this.backgroundImage = backgroundImage;
	}

	public int getContentAmount(){
		return contentAmount;
	}

	public void setContentAmount(int contentAmount){
		this.contentAmount = contentAmount;
	}

	public int getPurchaseAmount() {
        return purchaseAmount;
    }

	public void setPurchaseAmount(int purchaseAmount) {
		this.purchaseAmount = purchaseAmount;
	}

    public int getCommentAmount(){
		return commentAmount;
	}

	public void setCommentAmount(int commentAmount){
		this.commentAmount = commentAmount;
	}

	public long getDuration(){
		return duration;
	}

	public void setDuration(long duration){
		this.duration = duration;
	}

	public int getStatus(){
		return status;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public long getPublishTime(){
		return publishTime;
	}

	public void setPublishTime(long publishTime){
		this.publishTime = publishTime;
	}

	public long getLastPublishTime() {
        return lastPublishTime;
    }

	public void setLastPublishTime(long lastPublishTime){
		this.lastPublishTime = lastPublishTime;
	}

	/**
	 * Returns the raw int, while isBuy turns it into a boolean.
	 */
	public int getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}

	@Override
	public String getId() {
		// Turns the numeric id into text by string concatenation. Example: 42 becomes "42".
		return "" + id;
	}

	@Override
	public boolean isSub() {
		// Always false, since no subscription state is kept.
		return false;
	}

	@Override
	public boolean isBuy() {
		return isBuy == 1;
	}

    /**
     * Intentionally empty, so isSub stays false whatever is passed.
     */
    @Override
    public void setIsSub(boolean isSub) {
    }

    @Override
    public void setIsBuy(boolean isBuy) {
        // Stores true as 1 and false as 0, matching the test in isBuy.
        this.isBuy = isBuy ? 1 : 0;
    }

    @Override
    public int getPrice() {
        // The stored price is passed through PriceConverter.toCoins before it is returned as an
        // int.
        return PriceConverter.toCoins(price);
    }

	@Override
	public String getDescription() {
		// The interface description maps to columnDescription, not to simpleDescription.
		return columnDescription;
	}

	@Override
	public int getPlayCount() {
		return contentAmount;
	}

	@Override
	public int getPlayAmount() {
		// Returns the same value as getPlayCount.
		return contentAmount;
	}

	@Override
	public String getPic() {
		return backgroundImage;
	}

	@Override
	public String getShareUrl() {
		// Always an empty string, since no share link is stored for a column.
		return "";
	}

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public String getAuthorDes() {
		return authorDescription;
	}
}
