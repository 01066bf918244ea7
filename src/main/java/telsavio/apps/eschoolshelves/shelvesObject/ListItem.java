package telsavio.apps.eschoolshelves.shelvesObject;

import telsavio.apps.eschoolshelves.model.Course;

/**
 * One row of the course list: the course, the title of its section and the section's index,
 * which groups the rows under one header.
 */
public class ListItem {
    private Course course;
    private String title;
    private int id;

    public ListItem(Course course, String title, int id) {
        this.course = course;
        this.title = title;
        this.id = id;
    }

    public Course getCourse() {
        return course;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
