<?xml version="1.0" encoding="UTF-8"?>
<!-- The view of a stored word (a Word file of an XML word repository): its name, header and parts of speech as HTML. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html"/>
	<xsl:template match="/Word">
		<html>
			<head><title><xsl:value-of select="@Name"/></title></head>
			<body>
				<h1><xsl:value-of select="@Name"/></h1>
				<p><xsl:value-of select="@Nickname"/>, created by <xsl:value-of select="@CreatedBy"/> on <xsl:value-of select="@CreatedOn"/>, enabled <xsl:value-of select="@Enabled"/></p>
				<p><xsl:value-of select="Comment"/></p>
				<h2>Parts of speech</h2>
				<ul>
					<xsl:for-each select="PartsOfSpeech/PartOfSpeech">
						<li><xsl:value-of select="@Value"/></li>
					</xsl:for-each>
				</ul>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
