package app.core;

/** Work whose result completes a ResponseCallback (TaskRunner kind 14). */
public interface RequestHandler {
    Object execute() throws Exception;
}
