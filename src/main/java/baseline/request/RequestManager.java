package baseline.request;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

/**
 * Sends requests over HTTP to paths below baseUrl: a GET carries its parameters in the query, any
 * other method as a form body. The answer is read as JSON.
 */
public class RequestManager {
    private final String baseUrl;

    public RequestManager(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * An error answer throws its body as the message; a failed connection throws the failure's
     * own message.
     */
    <T> T execute(String method, String path, Map<String, String> parameters, Class<T> resultType) throws RequestException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            form.append(form.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(parameter.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(Objects.toString(parameter.getValue(), ""), StandardCharsets.UTF_8));
        }
        boolean get = "GET".equals(method);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path + (get ? "?" + form : "")).openConnection();
            connection.setRequestMethod(method);
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new RequestException(body);
            }
            return new Gson().fromJson(body, resultType);
        } catch (IOException exception) {
            throw new RequestException(exception.getMessage());
        }
    }
}
