// Stand-in for the profiles lookup service: a POST of a JSON array of names answers, for each valid player name,
// {"id": the offline-mode UUID without dashes, "name"}. Listens on 127.0.0.1 only.
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ProfilesService
{
    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange ->
        {
            JSONArray answer = new JSONArray();
            Object names = JSONValue.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (names instanceof JSONArray)
                for (Object name : (JSONArray) names)
                    if (name instanceof String && ((String) name).matches("\\w{3,16}"))
                    {
                        JSONObject profile = new JSONObject();
                        profile.put("id", UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
                        profile.put("name", name);
                        answer.add(profile);
                    }
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // Status is 200 even for a malformed body, which the real service rejects.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        int port = start(Integer.parseInt(args[0])).getAddress().getPort();
        System.out.println("Profiles service on http://127.0.0.1:" + port + "/profiles/minecraft");
    }
}
