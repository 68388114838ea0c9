<%@ page contentType="text/html; charset=UTF-8" import="obtatia.kbli.Kbli" %>
<%!
	String h(String s) {
		return s==null ? "" : s.replace("&","&amp;").replace("<","&lt;").replace("\"","&quot;");
	}
%>
<%
	request.setCharacterEncoding("UTF-8");
	Kbli kbli=new Kbli();
	String idk=request.getParameter("idk");
	String thn=request.getParameter("thn")==null ? "2025" : request.getParameter("thn");
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>KBLI</title></head>
<body>
<h1>KBLI</h1>
<p><%= h(kbli.doPost(request)) %></p>
<% String[] d=idk!=null && request.getMethod().equals("GET") ? kbli.detail(idk) : null; if(d!=null) { %>
<p>Tahun <%= h(d[3]) %>, acuan <%= h(d[5]) %></p>
<form method="post">
	<input type="hidden" name="idk" value="<%= h(idk) %>">
	<p>Kode <input name="kode" value="<%= h(d[0]) %>"></p>
	<p>Judul <input name="judul" size="80" value="<%= h(d[1]) %>"></p>
	<p>Keterangan<br><textarea name="ket" rows="10" cols="80"><%= h(d[2]) %></textarea></p>
	<p>Kategori <input name="ktgr" value="<%= h(d[4]) %>"></p>
	<input type="submit" name="tomb" value="ganti">
</form>
<% } else { %>
<table border="1">
	<tr><th>Kode</th><th>Judul</th><th>Kategori</th><th>Acuan</th></tr>
<% for(String[] row : kbli.listForm(thn)) { %>
	<tr><td><a href="?idk=<%= h(row[0]) %>"><%= h(row[1]) %></a></td><td><%= h(row[2]) %></td><td><%= h(row[3]) %></td><td><%= h(row[4]) %></td></tr>
<% } %>
</table>
<% } %>
<% String[] hit=kbli.detailHit(); %>
<p>Hit <%= h(hit[0]) %>, <%= h(hit[1]) %></p>
</body>
</html>
