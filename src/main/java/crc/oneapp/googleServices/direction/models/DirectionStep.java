/*
 * A plain mutable holder for one displayed direction step, filled through setters. Unlike the
 * neighbouring models, it carries no JSON names and is not Parcelable, so it stays inside one
 * component.
 */
package crc.oneapp.googleServices.direction.models;

/**
 * One row of the turn-by-turn list: a step's HTML instruction with its duration and distance as
 * display text.
 */
public class DirectionStep
{
    private String htmlInstructions;
    private String duration;
    private String distance;

    public DirectionStep()
    {
    }

    public String getHtmlInstructions()
    {
        return htmlInstructions;
    }

    public void setHtmlInstructions(String htmlInstructions)
    {
        this.htmlInstructions = htmlInstructions;
    }

    public String getDuration()
    {
        return duration;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public String getDistance()
    {
        return distance;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }
}
