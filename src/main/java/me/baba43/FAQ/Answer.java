/*
 * Holds one FAQ entry: its answer text, a display name and a lowercase tag list in which the name
 * is also stored as a tag. Tag checks lower-case both the stored and the queried values, so
 * matching ignores case.
 */
package me.baba43.FAQ;

import java.util.ArrayList;

public class Answer {

	private String answer;
	private String name;
	private ArrayList<String> tags = new ArrayList<String>();
	
	/**
	 * A leading colon on the answer is dropped, and the first comma-separated part of the tag
	 * string becomes the name. For example, "rules,Spawn" gives the name "rules" and the tags
	 * [rules, spawn].
	 */
	public Answer(String answer, String tags) {
		if (answer.startsWith(":")) {
			this.answer = answer.substring(1);
		} else {
			this.answer = answer;
		}
		System.out.println("GAnzer Tagstring: " + tags ) ;
		if (tags.contains(",")) {		
			String[] split = tags.split(",");
			name = split[0];
			this.tags.add(name.toLowerCase());
			for (int i=1;i<split.length;i++) {
				this.tags.add(split[i].toLowerCase());
				System.out.println("ADD TAG:" + split[i]) ;
			}
		} else {
			this.tags.add(tags.toLowerCase());
			name = tags;
		}
	}
	
	public boolean hasTag(String tag) {
		if (tags.contains(tag.toLowerCase())) {
			return true;
		}
		return false;
	}
	
	public String getName() {
		return name;
	}
	
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	public String getAnswer() {
		return answer;
	}
	
	// All tags except the name, comma separated
	public String getTags() {
		String s = "";
		// With only one tag the result is empty. Otherwise every tag equal to the name is skipped
		// and the trailing comma is trimmed.
		if (tags.size() > 1) {
			for (String tag:tags) {
				if (!tag.equalsIgnoreCase(name)) {
					s+=tag+",";
				}
			}
			if (s.endsWith(","))
				s = s.substring(0, s.length()-1);
		} else {
			return "";
		}
		return s;
	}
	
	public void addTag(String tag) {
		tags.add(tag.toLowerCase());
	}
	
	public void removeTag(String tag) {
		tags.remove(tag.toLowerCase());
	}
	
	public void rename(String name) {
		this.name = name;
		tags.add(name.toLowerCase());
	}
}
